package pro;

import ads.AdSource;

/**
 * Pro status of this build and the ad sources used when it is not pro.
 */
public class ProStatus {
    // This build is not the pro version; nothing in the app sets this.
    private static boolean proVersion;

    public static boolean isProVersion() {
        return proVersion;
    }

    public static AdSource getPrimaryAdSource() {
        return AdSource.ADMOB;
    }

    public static AdSource getSecondaryAdSource() {
        return AdSource.APPNEXT;
    }
}
