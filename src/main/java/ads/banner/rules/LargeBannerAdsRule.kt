/*
 * Requests the MEDIUM_RECTANGLE size with the type numbers 4322, 4323 and 4321, the same as
 * MediumRectangleBannerAdsRule. The two rules therefore differ only in their tag and their
 * registry id (202 here, 201 there). createPlacement turns each type into the view's placement
 * key.
 */
package ads.banner.rules

import android.content.Context
import android.view.View
import com.appnext.banners.BannerSize

class LargeBannerAdsRule : BannerAdsRule() {

    private val simpleName = LargeBannerAdsRule::class.java.simpleName

    override fun resolveBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4322)
    }

    override fun resolveFallbackBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4323)
    }

    override fun resolveRetryBannerAd(context: Context, adView: View, source: Int): Pair<String, View> {
        return createPlacement(context, adView, source, 4321)
    }

    override fun getBannerSize(): BannerSize {
        return BannerSize.MEDIUM_RECTANGLE
    }

    override fun getTag(): String {
        return simpleName
    }
}
