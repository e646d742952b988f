package ads;

/**
 * Implemented by the Application that supplies ad unit ids and decides whether ads may show.
 */
public interface AdsApplication {
    String getAdsKey(int source, int type);

    boolean isTestDevice();

    boolean isAdsEnabled();

    boolean isAdsRemoved();

    boolean canShowAds();
}
