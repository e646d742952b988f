/*
 * Loads Appnext native ads and renders them into host ViewGroups, with subclasses supplying the
 * layout, layout params and ad unit ids. requestAd either reports an immediate onShown(null) or
 * marks the container as loading and hands off to prepareAd, while loadNativeAd issues the Appnext
 * request. Its AdLoadListener checks the shared loading-views collection and the holder map keyed
 * by container to decide whether to show, replace or discard the loaded ad. showAd builds the view
 * with createAdView, fills it with bindNativeAdView and attaches it. removeAd clears both records,
 * so an ad that arrives later for that container is destroyed instead of shown.
 */
package ads.nativead

import zaltero.AdRuleBase
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import callback.NativeAdCallback
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.AdLoader
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.fenvaro.promotion.ads.admob.R
import holder.AdHolder
import wrapper.NativeAdWrapper

abstract class NativeAdRule : AdRuleBase() {

    override fun requestAd(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        scenario: String,
        adChoices: Int,
        @DrawableRes buttonRes: Int,
        listener: NativeAdCallback?,
    ) {
        (context.applicationContext as? Application)?.takeUnless { shouldAdShow(it) }?.let {
            // When the application context is an Application and shouldAdShow rejects it, no
            // request is made and the listener gets a null holder. If the cast fails, the check is
            // skipped and loading goes ahead.
            listener?.onShown(null)
            return
        }
        // The container must be registered before loading starts, because AdLoadListener destroys
        // any ad whose container is neither loading nor already holding an ad.
        getLoadingViews().add(viewGroup)
        prepareAd(context, source, viewGroup, 1, scenario, buttonRes, adChoices, listener)
    }

    override fun loadNativeAd(
        context: Context,
        viewGroup: ViewGroup?,
        adUnitId: String,
        requestAdsCount: Int,
        scenario: String,
        adChoices: Int,
        @DrawableRes buttonRes: Int,
        callback: NativeAdCallback?,
        failedBlock: (String, Int) -> Unit,
    ) {
        // Only static creatives are requested. A failure reaches failedBlock rather than the
        // callback.
        AdLoader.load(
            context,
            adUnitId,
            NativeAdRequest()
                .setCachingPolicy(NativeAdRequest.CachingPolicy.ALL)
                .setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY),
            AdLoadListener(
                callback,
                viewGroup,
                this,
                context,
                buttonRes,
                adChoices,
                failedBlock,
                requestAdsCount
            ),
            1
        )
    }

    override fun removeAd(viewGroup: ViewGroup) {
        if (getLoadingViews().contains(viewGroup)) {
            getLoadingViews().remove(viewGroup)
        }
        // Containers without a holder only leave the loading collection. Their views are left as
        // they are.
        getAdHolders()[viewGroup]?.let {
            it.destroy()
            viewGroup.removeAllViews()
            getAdHolders().remove(viewGroup)
        }
    }

    protected fun createAdView(
        context: Context,
        @DrawableRes buttonRes: Int,
        listener: NativeAdCallback?,
    ): NativeAdView {
        // The root's layout params come from createLayoutParams, which subclasses may override.
        val root = NativeAdView(context).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.promotion_native_ads_bg_color
                )
            )
            layoutParams = createLayoutParams()
        }
        // The layout is inflated against root without attaching, so root supplies the params, and
        // the view is then added explicitly.
        val inner = LayoutInflater.from(context).inflate(getLayoutRes(), root, false)
        root.addView(inner)
        // The close button is optional in the layout. A buttonRes of 0 hides it, and any other
        // resource shows it and routes clicks to onClose.
        root.findViewById<ImageView>(R.id.ads_close_image_view)?.let { closeBtn ->
            if (buttonRes != 0) {
                closeBtn.visibility = View.VISIBLE
                closeBtn.setImageResource(buttonRes)
                closeBtn.setOnClickListener {
                    listener?.onClose()
                }
            } else {
                closeBtn.visibility = View.GONE
            }
        }
        return root
    }

    protected fun bindNativeAdView(
        nativeAd: NativeAd,
        nativeAdView: NativeAdView,
        playSilently: Boolean,
    ) {
        // Only the media view and the call-to-action are collected here as clickable. They are
        // registered with the ad after every view is filled.
        val clickableViews: MutableList<View> = mutableListOf()
        val mediaViewLayout: FrameLayout? =
            nativeAdView.findViewById(R.id.ads_media_view_layout)
        val headlineView: TextView? = nativeAdView.findViewById(R.id.ads_headline_text_view)
        val bodyView: TextView? = nativeAdView.findViewById(R.id.ads_body_text_view)
        val callToAction: TextView? = nativeAdView.findViewById(R.id.ads_call_to_action_button)
        val advertiserView: TextView? = nativeAdView.findViewById(R.id.ads_advertiser_text_view)
        val appIconView: ImageView? = nativeAdView.findViewById(R.id.ads_app_icon_image_view)
        headlineView?.let {
            if (!TextUtils.isEmpty(nativeAd.getAdTitle())) {
                it.visibility = View.VISIBLE
                it.text = nativeAd.getAdTitle()
            } else {
                it.visibility = View.GONE
            }
        }
        mediaViewLayout?.let {
            // A fresh MediaView replaces any earlier children, so binding again does not stack
            // media views.
            val mediaView = MediaView(nativeAdView.context)
            it.removeAllViews()
            it.addView(mediaView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // A playSilently value of true gives no autoplay and muted sound, while false
            // autoplays with sound.
            mediaView.setAutoPLay(!playSilently)
            mediaView.setMute(playSilently)
            nativeAd.setMediaView(mediaView)
            clickableViews.add(mediaView)
        }
        bodyView?.let {
            if (!TextUtils.isEmpty(nativeAd.getAdDescription())) {
                it.visibility = View.VISIBLE
                it.text = nativeAd.getAdDescription()
            } else {
                it.visibility = View.GONE
            }
        }
        callToAction?.let {
            clickableViews.add(it)
            if (!TextUtils.isEmpty(nativeAd.getCTAText())) {
                it.visibility = View.VISIBLE
                it.text = nativeAd.getCTAText()
            } else {
                // An empty call-to-action is made INVISIBLE rather than GONE, so it keeps its
                // space. The advertiser view below does the same.
                it.visibility = View.INVISIBLE
            }
        }
        appIconView?.let {
            if (!TextUtils.isEmpty(nativeAd.iconURL)) {
                it.visibility = View.VISIBLE
                nativeAd.downloadAndDisplayImage(
                    nativeAdView.context,
                    it,
                    nativeAd.iconURL
                )
            } else {
                it.visibility = View.GONE
            }
        }
        advertiserView?.let {
            // The advertiser view shows the store rating, not an advertiser name.
            if (!TextUtils.isEmpty(nativeAd.getStoreRating())) {
                it.visibility = View.VISIBLE
                it.text = nativeAd.getStoreRating()
            } else {
                it.visibility = View.INVISIBLE
            }
        }
        nativeAd.registerClickableViews(clickableViews)
        nativeAd.setNativeAdView(nativeAdView)
    }

    /**
     * Returns an empty string when the application context is not an Application.
     */
    protected fun resolveAdUnitId(context: Context, source: Int, type: Int): String {
        val application = context.applicationContext as? Application
        return if (application != null) {
            getAdUnitId(application, source, type)
        } else {
            ""
        }
    }

    private fun showAd(
        context: Context,
        container: ViewGroup,
        nativeAd: NativeAd,
        adWrapper: AdHolder,
        @DrawableRes buttonRes: Int,
        adChoices: Int,
        listener: NativeAdCallback?,
    ) {
        nativeAd.setPrivacyPolicyColor(0)
        // Privacy settings are applied before the view is built and bound.
        nativeAd.setPrivacyPolicyPosition(toPrivacyPolicyPosition(adChoices))
        val adView = createAdView(context, buttonRes, listener)
        // Falls back to false when the application context is not an Application.
        val playSilently =
            (context.applicationContext as? Application)?.let { shouldPlaySilently(it) } ?: false
        bindNativeAdView(nativeAd, adView, playSilently)

        // With a listener, the view is attached only if shouldAttach allows it, but onShown is
        // called either way. Without a listener, the view is always attached.
        listener?.let {
            if (it.shouldAttach()) {
                container.removeAllViews()
                container.addView(adView)
                container.visibility = View.VISIBLE
            }
            it.onShown(adWrapper)
        } ?: run {
            container.removeAllViews()
            container.addView(adView)
            container.visibility = View.VISIBLE
        }
    }

    // Maps the ad choices placement to the Appnext privacy policy position.
    private fun toPrivacyPolicyPosition(adChoicesPlacement: Int): Int = when (adChoicesPlacement) {
        0 -> 0
        2 -> 3
        3 -> 2
        else -> 1
    }

    /**
     * The default fills the parent's width and wraps the content's height.
     */
    protected open fun createLayoutParams(): ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Every view id looked up in bindNativeAdView is optional in this layout, and any that is
     * missing is skipped.
     */
    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    /**
     * Holds the arguments of one loadNativeAd call, so the result can be routed back into the
     * rule's shared state.
     */
    private class AdLoadListener(
        val callback: NativeAdCallback?,
        val viewGroup: ViewGroup?,
        val adRule: NativeAdRule,
        val context: Context,
        @DrawableRes val closeIconRes: Int,
        val adChoices: Int,
        val failedBlock: (String, Int) -> Unit,
        val requestAdsCount: Int,
    ) :
        NativeAdListener() {
        override fun onAdLoaded(nativeAd: NativeAd, type: AppnextAdCreativeType) {
            super.onAdLoaded(nativeAd, type)
            callback?.onLoaded()
            // With a null viewGroup, only onLoaded is called and the ad is neither shown nor
            // stored.
            viewGroup?.let { group ->
                if (adRule.getAdHolders().containsKey(group)) {
                    // This replaces the container's existing ad. The old holder is destroyed only
                    // if it wraps a different ad, so an ad that is loaded again is not destroyed
                    // just before it is shown.
                    val oldWrapper = adRule.getAdHolders()[group]
                    adRule.getLoadingViews().remove(group)
                    val newAdWrapper = NativeAdWrapper(nativeAd)
                    adRule.getAdHolders()[group] = newAdWrapper
                    oldWrapper?.let {
                        if (it.getAd() != newAdWrapper.getAd()) {
                            it.destroy()
                        }
                    }
                    adRule.showAd(
                        context,
                        group,
                        nativeAd,
                        newAdWrapper,
                        closeIconRes,
                        adChoices,
                        callback,
                    )
                } else if (!adRule.getLoadingViews().contains(group)) {
                    // The container was removed while loading, so the ad has nowhere to go.
                    nativeAd.destroy()
                } else {
                    // This is the first ad for a container that is still waiting.
                    adRule.getLoadingViews().remove(group)
                    val newAdWrapper = NativeAdWrapper(nativeAd)
                    adRule.getAdHolders()[group] = newAdWrapper
                    adRule.showAd(
                        context,
                        group,
                        nativeAd,
                        newAdWrapper,
                        closeIconRes,
                        adChoices,
                        callback,
                    )
                }
            }
        }

        override fun onError(nativeAd: NativeAd?, error: AppnextError?) {
            super.onError(nativeAd, error)
            // A null error or a null message falls back to a fixed text.
            val message = error?.errorMessage ?: "Error msg empty"
            // Passes the request count given to loadNativeAd on to the failure handler.
            failedBlock(message, requestAdsCount)
        }
    }
}
