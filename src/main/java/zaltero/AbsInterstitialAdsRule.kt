/*
 * Base for interstitial rules that tries up to three ad unit ids in a fixed chain: the preload id,
 * then the main id, then the fetch id. It moves to the next stage whenever an id is empty or the
 * subclass's showAd reports failure through its onFailed callback. Subclasses supply the three id
 * resolvers and showAd, while the base keeps one loading flag that preloadInterstitial sets and
 * the fetch stage clears on final failure. The application-level gates delegate to AdsApplication
 * when the app implements it.
 */
package zaltero

import android.app.Application
import android.content.Context
import android.text.TextUtils
import ads.AdsApplication
import ads.AdsCallback

abstract class AbsInterstitialAdsRule : InterstitialAdsRule {
    private val tag: String = AbsInterstitialAdsRule::class.java.simpleName

    /**
     * Set only in preloadInterstitial; within the base it is cleared only when the fetch stage has
     * no id or showAd fails there, otherwise through setLoading.
     */
    private var loading = false

    protected abstract fun resolveAdUnitId(context: Context, source: Int): String

    protected abstract fun resolvePreloadAdUnitId(context: Context, source: Int): String

    protected abstract fun resolveFetchAdUnitId(context: Context, source: Int): String

    protected abstract fun showAd(
        context: Context, adUnitId: String, listener: AdsCallback<Unit>?,
        onFailed: (String) -> Unit
    )

    protected open fun getTag(): String {
        return tag
    }

    /**
     * 资源id制造
     */
    open fun resolveAdsKey(application: Application, source: Int, type: Int): String {
        return if (application is AdsApplication) application.getAdsKey(source, type) else ""
    }

    /**
     * 是否开启广告
     */
    open fun isAdsEnabled(application: Application): Boolean {
        // The defaults differ by gate: without AdsApplication, ads count as enabled, while
        // canShowAds and hasAdsRemoved both default to false.
        return if (application is AdsApplication) application.isAdsEnabled() else true
    }

    /**
     * 判断当前用户是否已经关闭广告
     */
    open fun hasAdsRemoved(application: Application): Boolean {
        return if (application is AdsApplication) application.isAdsRemoved() else false
    }

    /**
     * 判断是否可以显示广告
     */
    open fun canShowAds(application: Application): Boolean {
        return if (application is AdsApplication) application.canShowAds() else false
    }

    /**
     * 判断操作和广告配置是否允许广告加载
     */
    protected fun isAdsAllowed(context: Context): Boolean {
        // Reads the application context, so an Activity or Service context works; any context
        // whose application context is not an Application yields false.
        context.applicationContext.let {
            if (it is Application) {
                return canShowAds(it)
            }
        }
        return false
    }

    /**
     * Second stage: if the main id is empty or showAd fails, control falls through to
     * fetchInterstitial with the same listener.
     */
    protected fun loadInterstitial(context: Context, source: Int, listener: AdsCallback<Unit>?) {
        val adUnitId = resolveAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            fetchInterstitial(context, source, listener)
            return
        }
        showAd(context, adUnitId, listener) {
            fetchInterstitial(context, source, listener)
        }
    }

    /**
     * Entry stage of the chain; it marks loading before resolving ids. Example: with empty preload
     * and main ids and a valid fetch id, the chain ends in a single showAd call using the fetch
     * id.
     */
    protected fun preloadInterstitial(context: Context, source: Int, listener: AdsCallback<Unit>?) {
        loading = true
        val adUnitId = resolvePreloadAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            loadInterstitial(context, source, listener)
            return
        }

        showAd(context, adUnitId, listener) {
            loadInterstitial(context, source, listener)
        }
    }

    /**
     * Last stage: an empty id or a showAd failure ends the chain by clearing loading and passing
     * the error to listener.onError, with no further fallback.
     */
    protected fun fetchInterstitial(context: Context, source: Int, listener: AdsCallback<Unit>?) {
        val adUnitId = resolveFetchAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            loading = false
            listener?.onError("AdUnitId is empty")
            return
        }
        showAd(context, adUnitId, listener) {
            setLoading(false)
            listener?.onError(it)
        }
    }

    protected fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * 判断当前广告是否正在加载中
     */
    override fun isLoading(): Boolean {
        return loading
    }
}
