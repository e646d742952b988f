/*
 * Shows a banner ad inside a container view, trying up to three resolved ad unit ids in turn. It
 * can wrap the ad with a close icon. The chain runs loadBanner (fallback id), then fetchBanner
 * (primary id), then loadBannerWithCallback (retry id). Each step moves on when its id is empty or
 * requestBanner reports failure, and the last step reports the error. Each resolver may swap the
 * ad view, and the swapped view is carried to the later steps. This class keeps a map of
 * containers to their AdHolder and a set of attached containers, and clear() empties both.
 */
package zaltero

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ads.AdClickListener
import ads.AdsApplication
import holder.AdHolder
import java.lang.ref.WeakReference

public abstract class AbsBannerAdsRule : BannerAdRule {

    private val tag: String = AbsBannerAdsRule::class.java.simpleName
    private val bannerViews = mutableMapOf<ViewGroup, AdHolder>()
    private val attachedGroups = mutableSetOf<ViewGroup>()

    protected open fun loadBannerWithCallback(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: AdClickListener?
    ) {
        // Last step: the view returned by the resolver, not adView, is the one handed to
        // requestBanner.
        val (id,resetAdView)=resolveRetryBannerAd(context,adView,source)
        if (TextUtils.isEmpty(id)) {
            // On an empty id or a failed request, the container is dropped from the attached set
            // before the error reaches the callback.
            if(getAttachedGroups().contains(viewGroup)) getAttachedGroups().remove(viewGroup)
            callback?.onError("AdUnitId is empty")
        } else {
            requestBanner(viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback) { error ->
                if(getAttachedGroups().contains(viewGroup)) getAttachedGroups().remove(viewGroup)
                callback?.onError(error)
            }
        }
    }

    protected open fun loadBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: AdClickListener?
    ) {
        val (id,resetAdView)=resolveFallbackBannerAd(context,adView,source)
        if (TextUtils.isEmpty(id)) {
            // No fallback id: goes straight to the primary id step with the resolver's view.
            fetchBanner(context,source,viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback)
        } else {
            requestBanner(viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback) { error ->
                fetchBanner(context,source,viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback)
            }
        }
    }

    /**
     * Every holder is destroyed and its container emptied before the map is cleared, so no tracked
     * container keeps a banner after clear().
     */
    override fun clear() {
        getAttachedGroups().clear()
        getBannerViews().forEach { (container, holder) ->
            holder.destroy()
            container.removeAllViews()
        }
        getBannerViews().clear()
    }


    protected open fun addBannerToViewGroup(
        group: ViewGroup?,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: AdClickListener? = null
    ) {
        // A null group makes the whole call do nothing.
        group?.apply {
            setBackgroundColor(backgroundColor)
            // closeIconRes 0 means no close icon, so the ad view replaces the group's children
            // directly.
            if (closeIconRes != 0) {
                // The WeakReference is read at once. If get() returns null, the ad is added to the
                // group without the close icon.
                val layoutView = createBannerContainer(adView.context, closeIconRes, padding, callback).get()
                if (layoutView != null) {
                    (adView.parent as? ViewGroup)?.removeAllViews()
                    // Full width, natural height, placed below the close icon.
                    layoutView.addView(adView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    removeAllViews()
                    addView(layoutView)
                } else {
                    removeAllViews()
                    addView(adView)
                }
            } else {
                removeAllViews()
                addView(adView)
            }
        }
    }


    /**
     * Builds a vertical layout holding the close icon, with the ad view added below it later. Only
     * the WeakReference points to the layout, so the caller must read it straight away.
     */
    protected open fun createBannerContainer(context: Context, closeIconRes: Int, padding: Int, callback: AdClickListener?): WeakReference<ViewGroup> = WeakReference<ViewGroup>(LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val closeIconView = ImageView(context).apply {
            setImageResource(closeIconRes)
            setPadding(padding, padding, padding, padding)
        }

        removeAllViews()

        addView(closeIconView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Pushes the icon to the end edge of its row.
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })

        closeIconView.setOnClickListener {
            // A null listener leaves the icon inert. A click is reported to the listener as
            // onAdClick, not as a separate close event.
            callback?.dispatchClose(it)
        }
    })


    public open fun isAdsAllowed(application: Application): Boolean{
        return (application as? AdsApplication)?.canShowAds() ?: true
    }


    public open fun isTestDevice(application: Application): Boolean {
        return (application as? AdsApplication)?.isTestDevice() ?: false
    }

    protected fun Context.isContextTestMode(): Boolean {
        return (this.applicationContext as? Application)?.let { isTestDevice(it) } ?: false
    }

    protected open fun fetchBanner(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        adView: View,
        backgroundColor: Int,
        closeIconRes: Int,
        padding: Int,
        callback: AdClickListener?

    ) {

        // Primary id step: an empty id or a failed request moves on to the retry step, passing the
        // view this resolver returned.
        val (id,resetAdView)=resolveBannerAd(context,adView,source)
        if (TextUtils.isEmpty(id)) {
            loadBannerWithCallback(context,source,viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback)
        } else {
            requestBanner(viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback) { error ->
                loadBannerWithCallback(context,source,viewGroup,resetAdView, backgroundColor, closeIconRes, padding, callback)
            }
        }
    }

    /**
     * Subclasses call onFailure with an error message to start the next step of the chain. This
     * class does nothing on success.
     */
    public abstract fun requestBanner(viewGroup: ViewGroup,adView: View, backgroundColor: Int, closeIconRes: Int, padding: Int, callback: AdClickListener?, onFailure: (String) -> Unit)

    /**
     * Open so subclasses can supply their own collections. clear() and the failure paths go
     * through these getters, not the fields.
     */
    protected open fun getBannerViews(): MutableMap<ViewGroup, AdHolder> = bannerViews

    protected open fun getAttachedGroups(): MutableSet<ViewGroup> = attachedGroups

    protected open fun getTag(): String = tag

    private fun AdClickListener.dispatchClose(view: View) {
        this.onAdClick()
    }



    /**
     * Each resolver returns the ad unit id to try, where an empty id means skip this step,
     * together with the view to use from then on.
     */
    public abstract fun resolveBannerAd(context: Context,adView: View,source:Int): Pair<String,View>
    public abstract fun resolveRetryBannerAd(context: Context,adView: View,source:Int): Pair<String,View>

    public abstract fun resolveFallbackBannerAd(context: Context,adView: View,source:Int): Pair<String,View>


}
