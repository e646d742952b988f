/*
 * Sets up the shared banner flow for the MEDIUM_RECTANGLE size, registered under id 201. The
 * primary, fallback and retry overrides pass the types 4322, 4323 and 4321 to createPlacement,
 * which sets the resolved key on the BannerView. getTag returns the class's simple name.
 */
package ads.banner.rules

import android.content.Context
import android.view.View
import com.appnext.banners.BannerSize

class MediumRectangleBannerAdsRule : BannerAdsRule() {

    private val simpleName = MediumRectangleBannerAdsRule::class.java.simpleName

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
