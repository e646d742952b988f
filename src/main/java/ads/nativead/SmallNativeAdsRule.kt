/*
 * Gives NativeAdRule its small content layout and a shared tag taken from the class name. Each of
 * the three ad unit ids is resolved through resolveAdUnitId with its own fixed type code. Media is
 * always played silently.
 */
package ads.nativead

import android.app.Application
import android.content.Context
import androidx.annotation.LayoutRes
import com.fenvaro.promotion.ads.admob.R

class SmallNativeAdsRule : NativeAdRule() {
    private val simpleName: String = SmallNativeAdsRule::class.java.simpleName

    /**
     * Returns a fixed value, and nothing in this class reads it.
     */
    fun getPreferredHeight(): Int {
        return 300
    }

    override fun getTag(): String {
        return simpleName
    }

    override fun getPrimaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6319)
    }

    override fun getSecondaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6320)
    }

    override fun getTertiaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6318)
    }

    override fun shouldPlaySilently(application: Application): Boolean {
        return true
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.promotion_ads_layout_native_content_small_type
    }
}
