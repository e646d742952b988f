/*
 * Reports through isAdsEnabled whether ads are switched on.
 */
package callback;

public interface IAdsConfig {
    boolean isAdsEnabled();
}
