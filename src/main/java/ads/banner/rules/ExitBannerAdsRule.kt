/*
 * Sets up the shared banner flow for the LARGE_BANNER size, registered under id 203. The resolve
 * overrides pass the type numbers 4325, 4326 and 4324 to createPlacement, which sets the resolved
 * key as the view's placement id. getTag returns the class's simple name.
 */
package ads.banner.rules

import android.content.Context
import android.view.View
import com.appnext.banners.BannerSize

class ExitBannerAdsRule : BannerAdsRule() {

    private val simpleName = ExitBannerAdsRule::class.java.simpleName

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
        return BannerSize.LARGE_BANNER
    }

    override fun getTag(): String {
        return simpleName
    }
}
