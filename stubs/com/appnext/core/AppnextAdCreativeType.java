// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
