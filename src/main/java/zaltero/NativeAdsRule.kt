/*
 * Native contract: fill a container with count ads of a layout for a scenario, and remove ads per
 * container.
 */
package zaltero

import android.content.Context
import android.view.ViewGroup
import ads.AdsViewListener

interface NativeAdsRule : Clearable {
    fun loadNative(
        context: Context,
        source: Int,
        container: ViewGroup,
        scenario: String,
        count: Int,
        layout: Int,
        listener: AdsViewListener?
    )

    fun removeView(container: ViewGroup)
}
