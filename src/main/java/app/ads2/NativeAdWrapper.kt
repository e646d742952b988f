/*
 * Wraps a Google Mobile Ads NativeAd as an AdHolder; getAd returns it untyped, and destroy
 * forwards to it.
 */
package app.ads2

import com.google.android.gms.ads.nativead.NativeAd
import holder.AdHolder

class NativeAdWrapper(private val nativeAd: NativeAd) : AdHolder() {

    override fun getAd(): Any = nativeAd

    override fun destroy() {
        nativeAd.destroy()
    }
}
