// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
package com.appnext.banners;

public class BannerAdRequest {

    public BannerAdRequest setMute(boolean mute) {
        return this;
    }
}
