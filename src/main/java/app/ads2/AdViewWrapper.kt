/*
 * Wraps a Google Mobile Ads AdView as an AdHolder; getAd returns it untyped, and destroy forwards
 * to it.
 */
package app.ads2

import com.google.android.gms.ads.AdView
import holder.AdHolder

class AdViewWrapper(private val adView: AdView) : AdHolder() {

    override fun getAd(): Any = adView

    override fun destroy() {
        adView.destroy()
    }
}
