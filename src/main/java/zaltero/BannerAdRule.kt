/*
 * Contract for banner rules: show into a container with colour, close icon, padding and click
 * listener, and remove per container.
 */
package zaltero

import android.content.Context
import android.view.ViewGroup
import ads.AdClickListener

interface BannerAdRule : Clearable {
    fun removeBanner(container: ViewGroup)
    fun showBanner(
        context: Context, source: Int, container: ViewGroup, scenario: String, backgroundColor: Int,
        closeIconRes: Int, padding: Int, listener: AdClickListener?
    )
}
