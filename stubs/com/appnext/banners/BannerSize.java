// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
package com.appnext.banners;

public enum BannerSize {
    BANNER, LARGE_BANNER, MEDIUM_RECTANGLE
}
