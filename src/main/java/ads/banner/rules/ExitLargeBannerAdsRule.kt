/*
 * Uses the same type numbers as ExitBannerAdsRule (4325, 4326, 4324), so both look up the same
 * keys for a given source, but this rule requests the MEDIUM_RECTANGLE size. It is registered
 * under id 204, and getTag returns the class's simple name.
 */
package ads.banner.rules

import android.content.Context
import android.view.View
import com.appnext.banners.BannerSize

class ExitLargeBannerAdsRule : BannerAdsRule() {

    private val simpleName = ExitLargeBannerAdsRule::class.java.simpleName

    override fun resolveBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4325)
    }

    override fun resolveFallbackBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4326)
    }

    override fun resolveRetryBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4324)
    }

    override fun getBannerSize(): BannerSize {
        return BannerSize.MEDIUM_RECTANGLE
    }

    override fun getTag(): String {
        return simpleName
    }
}
