package ads.nativead

import android.app.Application
import android.content.Context
import androidx.annotation.LayoutRes
import com.fenvaro.promotion.ads.admob.R

class SmallNativeAdsRule : NativeAdRule() {
    /**
     * Used as the rule name.
     */
    private val simpleName: String = SmallNativeAdsRule::class.java.simpleName

    fun getPreferredHeight(): Int {
        return 300
    }

    override fun getRuleName(): String {
        return simpleName
    }

    override fun getPrimaryAdId(context: Context, insertPos: Int): String {
        return resolveAdUnitId(context, insertPos, 6319)
    }

    override fun getSecondaryAdId(context: Context, insertPos: Int): String {
        return resolveAdUnitId(context, insertPos, 6320)
    }

    override fun getTertiaryAdId(context: Context, insertPos: Int): String {
        return resolveAdUnitId(context, insertPos, 6318)
    }

    /**
     * Always true, so ads from this rule are bound with media muted and not autoplaying.
     */
    override fun isEnabled(application: Application): Boolean {
        return true
    }

    @LayoutRes
    override fun getLayoutRes(): Int {
        return R.layout.promotion_ads_layout_native_content_small_type
    }
}
