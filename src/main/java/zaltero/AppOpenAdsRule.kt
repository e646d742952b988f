/*
 * Contract for app-open ads, expressed as banner load and show calls with separate load and show
 * callbacks, plus loading, ready and showing state queries.
 */
package zaltero

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import ads.BannerLoadCallback
import ads.BannerShowCallback

interface AppOpenAdsRule : Clearable {
    fun canShowBanner(context: Context): Boolean
    fun loadBanner(context: Context, source: Int, listener: BannerLoadCallback)
    fun showBanner(
        activity: Activity,
        container: ViewGroup,
        listener: BannerShowCallback
    )

    fun isLoading(): Boolean
    fun isReady(): Boolean
    fun isShowing(): Boolean
}
