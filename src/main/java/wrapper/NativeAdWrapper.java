/*
 * Wraps one native ad object in an AdHolder. getAd returns it unchanged, and destroy passes
 * straight to the ad's own destroy.
 */
package wrapper;

import com.appnext.nativeads.NativeAd;

import holder.AdHolder;

/**
 * Holder of an Appnext native ad.
 */
public class NativeAdWrapper extends AdHolder {
    private final NativeAd nativeAd;

    public NativeAdWrapper(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public Object getAd() {
        return nativeAd;
    }

    @Override
    public void destroy() {
        nativeAd.destroy();
    }
}
