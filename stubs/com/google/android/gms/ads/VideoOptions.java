// Stand-in for the Google Mobile Ads SDK (not the SDK): only the members this project calls.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
