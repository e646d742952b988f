/*
 * Loads third-party banner views into container ViewGroups and tracks each container's state:
 * pending in getAttachedGroups while a load runs, then showing in getBannerViews once a holder
 * exists. showBanner checks isAdsAllowed, creates a BannerView sized by the subclass, marks the
 * container pending and calls loadBanner. requestBanner starts the load and installs an
 * AdLoadListener, which moves the container from pending to showing and displays the view.
 * removeBanner clears both records, and createPlacement turns a source and a type into the
 * placement key set on the view.
 */
package ads.banner.rules

import zaltero.AbsBannerAdsRule
import android.app.Application
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerSize
import com.appnext.banners.BannerView
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import ads.AdClickListener
import ads.AdsApplication
import holder.BannerAdHolder
import holder.AdHolder
import java.lang.ref.WeakReference

abstract class BannerAdsRule : AbsBannerAdsRule() {

    /**
     * With a click listener, the holder is reported first, and the banner is added only if
     * canShow() then returns true. Without a listener, the banner is always added.
     */
    private fun showAd(
        root: ViewGroup,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        adHolder: AdHolder?,
        clickListener: AdClickListener?
    ) {
        if (clickListener != null) {
            clickListener.onHolderReady(adHolder)
            if (clickListener.canShow()) {
                addBannerToViewGroup(root, adView, backgroundColor, closeIconRes, padding, clickListener)
            }
        } else {
            addBannerToViewGroup(root, adView, backgroundColor, closeIconRes, padding)
        }
    }

    /**
     * Keeps the container only as a weak reference, so a load still in progress does not keep a
     * discarded screen's views in memory. All other display settings are fixed when the listener
     * is created.
     */
    private class AdLoadListener(
        private val groupRef: WeakReference<ViewGroup>,
        private val adView: BannerView,
        private val rule: BannerAdsRule,
        private val backgroundColor: Int,
        private val closeIconRes: Int,
        private val padding: Int,
        private val clickListener: AdClickListener?,
        private val failedBlock: (String) -> Unit
    ) : BannerListener() {

        override fun onAdLoaded(placementId: String, creativeType: AppnextAdCreativeType) {
            super.onAdLoaded(placementId, creativeType)
            val group = groupRef.get()
            // The target container is gone, so the loaded banner is no longer needed
            if (group == null) {
                adView.destroy()
                return
            }
            if (rule.getBannerViews().containsKey(group)) {
                // Replace the banner already shown in this container
                val old = rule.getBannerViews()[group]
                // When replacing, the old holder is destroyed only if it wraps another ad than the new
                // one. This keeps a reload of the same ad from being destroyed.
                rule.getAttachedGroups().remove(group)
                val newHolder = BannerAdHolder(adView)
                rule.getBannerViews()[group] = newHolder
                if (old != null && old.getAd() != newHolder.getAd()) {
                    old.destroy()
                }
                rule.showAd(group, adView, backgroundColor, closeIconRes, padding, newHolder, clickListener)
            } else if (!rule.getAttachedGroups().contains(group)) {
                // The container was removed while the banner was loading
                adView.destroy()
            } else {
                // The container was waiting for this load, so it moves from the pending set to the
                // shown map before the banner is displayed.
                rule.getAttachedGroups().remove(group)
                val holder = BannerAdHolder(adView)
                rule.getBannerViews()[group] = holder
                rule.showAd(group, adView, backgroundColor, closeIconRes, padding, holder, clickListener)
            }
        }

        override fun onError(error: AppnextError) {
            super.onError(error)
            // Only the error message reaches failedBlock. The caller's block decides what happens
            // next.
            failedBlock(error.errorMessage)
        }
    }

    abstract fun getBannerSize(): BannerSize

    /**
     * Falls back to an empty key when the application is not an AdsApplication. The method is
     * open, so subclasses may supply keys another way.
     */
    open fun getAdsKey(application: Application, source: Int, type: Int): String {
        if (application is AdsApplication) {
            return application.getAdsKey(source, type)
        }
        return ""
    }

    override fun showBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        scenario: String,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        clickListener: AdClickListener?
    ) {
        val applicationContext = context.applicationContext
        // Even when ads are blocked, the listener gets onHolderReady(null), so the caller learns
        // that no banner is coming. If the application context is not an Application, the check is
        // skipped.
        if (applicationContext is Application && !isAdsAllowed(applicationContext)) {
            clickListener?.onHolderReady(null)
            return
        }
        val adView = BannerView(context)
        adView.setBannerSize(getBannerSize())
        // Marking the container as pending before the load starts lets AdLoadListener tell a live
        // request apart from one that removeBanner has since cancelled.
        getAttachedGroups().add(viewGroup)
        loadBanner(context, source, viewGroup, adView, backgroundColor, closeIconRes, padding, clickListener)
    }

    override fun requestBanner(
        viewGroup: ViewGroup,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        clickListener: AdClickListener?,
        failedBlock: (String) -> Unit
    ) {
        // Views that are not a BannerView are ignored, so no listener is installed and failedBlock
        // is never called for them.
        if (adView is BannerView) {
            val request = BannerAdRequest().apply {
                setMute(true)
            }
            adView.loadAd(request)
            val groupRef = WeakReference(viewGroup)
            adView.setBannerListener(
                AdLoadListener(
                    groupRef,
                    adView,
                    this,
                    backgroundColor,
                    closeIconRes,
                    padding,
                    clickListener,
                    failedBlock
                )
            )
        }
    }

    /**
     * For example, type 4319 with source s sets getAdsKey(app, s, 4319) as the BannerView's
     * placement id. The pair then returns that key together with the same view.
     */
    protected fun createPlacement(context: Context, adView: View, source: Int, type: Int): Pair<String, View> {
        val targetContext = context.applicationContext
        val key = if (targetContext is Application) {
            getAdsKey(targetContext, source, type)
        } else {
            ""
        }
        if (adView is BannerView) {
            adView.setPlacementId(key)
        }
        return key to adView
    }

    /**
     * Dropping the pending mark first means a load still in flight for this container is destroyed
     * when it arrives. A shown holder is then destroyed and the container's children are cleared;
     * a container with no holder keeps its views.
     */
    override fun removeBanner(viewGroup: ViewGroup) {
        if (getAttachedGroups().contains(viewGroup)) {
            getAttachedGroups().remove(viewGroup)
        }
        val holder = getBannerViews()[viewGroup]
        if (holder != null) {
            holder.destroy()
            viewGroup.removeAllViews()
            getBannerViews().remove(viewGroup)
        }
    }
}
