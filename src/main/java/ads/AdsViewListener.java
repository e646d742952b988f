/*
 * Receives an ads error as a plain message string through onAdsError.
 */
package ads;

public interface AdsViewListener {
    void onAdsError(String message);
}
