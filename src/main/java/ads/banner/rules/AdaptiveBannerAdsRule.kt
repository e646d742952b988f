/*
 * Sets up the shared banner flow for the standard BANNER size, registered under id 200. Its three
 * resolve overrides differ only in the type number (4319, 4320 or 4318) that they hand to
 * createPlacement, which looks up the placement key and sets it on the view. getTag returns the
 * class's simple name.
 */
package ads.banner.rules

import android.content.Context
import android.view.View
import com.appnext.banners.BannerSize

class AdaptiveBannerAdsRule : BannerAdsRule() {

    private val simpleName = AdaptiveBannerAdsRule::class.java.simpleName

    override fun resolveBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4319)
    }

    override fun resolveFallbackBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4320)
    }

    override fun resolveRetryBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4318)
    }

    override fun getBannerSize(): BannerSize {
        return BannerSize.BANNER
    }

    override fun getTag(): String {
        return simpleName
    }
}
