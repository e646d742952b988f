/*
 * Base for native ad rules that fills a container by trying three ad unit ids in order: the
 * scenario id, the main id, then the fetch id. It skips empty ids and advances when the subclass's
 * loadAd reports failure. The failure callback carries a next index, and the following stage uses
 * it in place of the original index. Subclasses provide the id resolvers and loadAd, while viewAds
 * and renderedViews hold per-container state. The base only removes a container from renderedViews
 * when the whole chain fails, and its application gates mirror the interstitial base.
 */
package zaltero

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import ads.AdsApplication
import ads.AdsViewListener
import holder.AdHolder

abstract class AbsNativeAdsRule : NativeAdsRule {
    private val tag: String = AbsNativeAdsRule::class.java.simpleName

    /**
     * The base never reads or writes this map; it and renderedViews are open so subclasses can
     * override them.
     */
    protected open val viewAds = mutableMapOf<ViewGroup, AdHolder>()
    /**
     * The fetch stage removes a container from this set when it gives up on it; nothing else in
     * the base touches the set.
     */
    protected open val renderedViews = mutableSetOf<ViewGroup>()

    /**
     * Does nothing by default.
     */
    override fun clear() {
    }

    protected abstract fun resolveAdUnitId(context: Context, source: Int): String

    protected abstract fun resolveScenarioAdUnitId(context: Context, source: Int): String

    protected abstract fun resolveFetchAdUnitId(context: Context, source: Int): String

    protected open fun getTag(): String {
        return tag
    }

    protected abstract fun loadAd(
        context: Context,
        container: ViewGroup,
        adUnitId: String,
        index: Int,
        scenario: String,
        count: Int,
        layout: Int,
        listener: AdsViewListener?,
        onFailed: (String, Int) -> Unit,
    )

    /**
     * Public entry and scenario stage. Example: called with index 0, if loadAd fails and reports
     * nextIndex 2, loadNativeAd runs with index 2; an empty scenario id instead passes index 0
     * through unchanged. The error message is dropped at this stage.
     */
    protected fun displayNativeAd(
        context: Context,
        source: Int,
        container: ViewGroup,
        index: Int,
        scenario: String,
        count: Int,
        layout: Int,
        listener: AdsViewListener?,
    ) {
        // 获取场景广告id
        val adUnitId = resolveScenarioAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            loadNativeAd(context, source, container, index, scenario, count, layout, listener)
            return
        }

        loadAd(context, container, adUnitId, index, scenario, count, layout, listener) { errorMsg, nextIndex ->
            loadNativeAd(context, source, container, nextIndex, scenario, count, layout, listener)
        }
    }

    /**
     * Second stage, with the same fallback shape: on loadAd failure, fetchNativeAd receives the
     * failure's nextIndex rather than the incoming index.
     */
    private fun loadNativeAd(
        context: Context,
        source: Int,
        container: ViewGroup,
        index: Int,
        scenario: String,
        count: Int,
        layout: Int,
        listener: AdsViewListener?,
    ) {
        // 获取预加载广告id
        val adUnitId = resolveAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            fetchNativeAd(context, source, container, index, scenario, count, layout, listener)
            return
        }

        loadAd(
            context,
            container,
            adUnitId,
            index,
            scenario,
            count,
            layout,
            listener
        ) { errorMsg, nextIndex ->
            fetchNativeAd(context, source, container, nextIndex, scenario, count, layout, listener)
        }
    }

    /**
     * Final stage: on an empty id or a loadAd failure, it drops the container from renderedViews
     * and reports through listener.onAdsError. The empty-id case sends a fixed message, while a
     * failure forwards loadAd's message.
     */
    private fun fetchNativeAd(
        context: Context,
        source: Int,
        container: ViewGroup,
        index: Int,
        scenario: String,
        count: Int,
        layout: Int,
        listener: AdsViewListener?,
    ) {
        // 获取ad unit id
        val adUnitId = resolveFetchAdUnitId(context, source)
        if (TextUtils.isEmpty(adUnitId)) {
            if (renderedViews.contains(container)) {
                renderedViews.remove(container)
            }
            listener?.onAdsError("AdUnitId is empty")
            return
        }

        loadAd(
            context,
            container,
            adUnitId,
            index,
            scenario,
            count,
            layout,
            listener
        ) { errorMsg, nextIndex ->
            if (renderedViews.contains(container)) {
                renderedViews.remove(container)
            }
            listener?.onAdsError(errorMsg)
        }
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
        // Without AdsApplication this reports ads as enabled, yet isAdsAllowed, which consults
        // only canShowAds, still returns false.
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
        // Any Context works because the application context is used; the result is false when that
        // context is not an Application.
        context.applicationContext.let {
            if (it is Application) {
                return canShowAds(it)
            }
        }
        return false
    }
}
