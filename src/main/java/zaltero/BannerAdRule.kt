package zaltero

import android.content.Context
import android.view.ViewGroup
import ads.AdClickListener

interface BannerAdRule : Clearable {
    fun showInline(container: ViewGroup)
    /**
     * Height comes before width here; keep the order when calling.
     */
    fun loadInline(
        context: Context, source: Int, container: ViewGroup, scenario: String, height: Int,
        width: Int, layout: Int, listener: AdClickListener
    )
}
