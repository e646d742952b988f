/*
 * Loads an app-open ad by trying up to three ad unit ids in a fixed order: retry id, then primary
 * id, then default id. Each step moves on when its id is empty or when loadAdWithId reports
 * failure through its last lambda. Subclasses supply the ids and the actual load. This class owns
 * the loading and ready flags and reads settings from the application when it implements
 * AdsApplication.
 */
package zaltero

import android.app.Application
import android.content.Context
import android.text.TextUtils
import ads.AdsApplication
import ads.AdsCallback

public abstract class AbsAppOpenAdsRule : AppOpenAdsRule {
    private val tag: String = AbsAppOpenAdsRule::class.java.simpleName


    private var loading: Boolean = false
    private var ready: Boolean = false


    public open fun getAdsKey(application: Application, source: Int, type: Int): String {
        // Returns an empty string when the application is not an AdsApplication or its getAdsKey
        // gives null.
        return (application as? AdsApplication)?.getAdsKey(source,type) ?: ""
    }

    public open fun isAdsAllowed(application: Application): Boolean {
        // Ads count as allowed when the application does not implement AdsApplication.
        return (application as? AdsApplication)?.canShowAds() ?: true
    }

    public open fun isTestDevice(application: Application): Boolean {
        return (application as? AdsApplication)?.isTestDevice() ?: false
    }

    protected fun Context.isContextTestMode(): Boolean =
        (this.applicationContext as? Application)?.let { isTestDevice(it) } ?: false

    public override fun isLoading(): Boolean = loading

    public override fun clear(){
        // no-op
    }

    public override fun isReady(): Boolean = ready


    protected abstract fun getAdUnitId(context: Context,source: Int): String
    protected abstract fun getRetryAdUnitId(context: Context,source: Int): String
    protected abstract fun getDefaultAdUnitId(context: Context,source: Int): String

    /**
     * Every caller in this class passes the next fallback step as the last lambda, which receives
     * an error message string.
     */
    protected abstract fun loadAdWithId(
        context: Context,
        id: String,
        callback: AdsCallback<Unit>?,
        onLoaded: ((String) -> Unit)
    )

    protected open fun getTag(): String = tag


    protected fun isReadyFlag(): Boolean = ready

    protected fun setLoading(value: Boolean) {
        loading = value
    }

    protected fun setReady(value: Boolean) {
        ready = value
    }

    protected fun loadAd(
        context: Context,
        adType:Int,
        callback: AdsCallback<Unit>? ) {
        // Primary id step: an empty id or a failed load moves on to the default id in fetchAd.
        val adUnitId = getAdUnitId(context,adType)
        if (TextUtils.isEmpty(adUnitId)) {
            fetchAd(context,adType,callback)
        } else {
            loadAdWithId(context, adUnitId, callback) { error ->
                fetchAd(context,adType,callback)
            }
        }

    }

    protected fun requestAd(
        context: Context,adType:Int,
        callback: AdsCallback<Unit>?
    ) {
        // Only requestAd checks and sets loading, so a second call while a chain is running
        // returns without invoking the callback. This class clears the flag only when the chain
        // fails, so after a success it stays true unless something else resets it.
        if (loading) return
        setLoading(true)
        // Retry id step: an empty id or a failed load falls through to loadAd.
        val adUnitId = getRetryAdUnitId(context,adType)
        if (TextUtils.isEmpty(adUnitId)) {
            loadAd(context,adType,callback)
        } else {
            loadAdWithId(context, adUnitId, callback) { error ->
                loadAd(context,adType,callback)
            }
        }
    }

    protected fun fetchAd(
        context: Context,adType:Int,
        callback: AdsCallback<Unit>?
    ) {
        val adUnitId = getDefaultAdUnitId(context,adType)
        if (TextUtils.isEmpty(adUnitId)) {
            // End of the chain: all three ids were empty or failed, so loading is cleared before
            // the error is reported.
            setLoading(false)
            callback?.onError("AdUnitId is empty")
        } else {
            loadAdWithId(context, adUnitId, callback) { error ->
                setLoading(false)
                callback?.onError(error)
            }
        }
    }
}
