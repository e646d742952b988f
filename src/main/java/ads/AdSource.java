package ads;

/**
 * Ad network that serves an app's ads. The ordinal is the source number under which the ad unit
 * ids are kept (see AbstractApplication.getAdsKey).
 */
public enum AdSource {
    ADMOB,
    APPNEXT
}
