/*
 * Interstitial contract: request by source, show in an activity with a Boolean result, and poll
 * the loading and ready state.
 */
package zaltero

import android.app.Activity
import android.content.Context
import ads.AdCallback
import ads.AdsCallback

interface InterstitialAdsRule : Clearable {
    fun requestInterstitial(context: Context, source: Int, listener: AdsCallback<Unit>?)
    fun showInterstitial(activity: Activity, scenario: String, listener: AdCallback): Boolean

    fun isLoading(): Boolean
    fun isReady(): Boolean
}
