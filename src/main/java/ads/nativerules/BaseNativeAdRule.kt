/*
 * Loads Google Mobile Ads native ads and renders them into containers supplied by the caller, with
 * subclasses choosing the layout. requestAd marks a container as waiting in loadingViews and hands
 * off to prepareAd. loadNativeAd builds an AdLoader whose listener reports load and failure, while
 * its forNativeAd block passes each delivered ad to handleNativeAdLoaded. That handler keeps an ad
 * only for a container that is waiting or already holds one in adHolders; it wraps the ad in a
 * NativeAdWrapper and renders it through createAdView and bindAdView. removeAd clears both maps
 * for a container, so an ad that arrives afterwards is destroyed instead of shown.
 */
package ads.nativerules

import zaltero.AdRuleBase
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import callback.NativeAdCallback
import com.fenvaro.promotion.ads.admob.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import holder.AdHolder
import app.ads2.NativeAdWrapper

/**
 * Subclasses must supply getLayoutRes, and may override the media aspect ratio, layout params and
 * view binding; adHolders and loadingViews come from AdRuleBase and are keyed by container view.
 */
abstract class BaseNativeAdRule: AdRuleBase() {

    /**
     * requestAdsCount does not change the request itself: it is handed only to AdLoadListener,
     * which passes it on to failedBlock with the error text.
     */
    override fun loadNativeAd(
        context: Context,
        viewGroup: ViewGroup?,
        adUnitId: String,
        requestAdsCount: Int,
        scenario: String,
        placement: Int,
        iconRes: Int,
        callback: NativeAdCallback?,
        failedBlock: (String, Int) -> Unit
    ) {
        val videoOptions: VideoOptions = VideoOptions.Builder().build()
        // The placement value goes straight to the AdChoices placement setting, and subclasses
        // change the preferred media shape by overriding getMediaAspectRatio.
        val nativeAdOptions =  NativeAdOptions.Builder()
            .setAdChoicesPlacement(placement)
            .setMediaAspectRatio(getMediaAspectRatio())
            .setVideoOptions(videoOptions)
            .build()
        // The same request both reports load and failure events through the listener and delivers
        // the ad itself through forNativeAd, so a success reaches the callback twice: once as
        // onLoaded and once as onShown.
        val builder = AdLoader.Builder(context, adUnitId)
            .withNativeAdOptions(nativeAdOptions)
            .withAdListener(AdLoadListener(callback, failedBlock, requestAdsCount))
            .forNativeAd { nativeAd ->
                handleNativeAdLoaded(viewGroup, this, iconRes, callback, nativeAd)
            }
        val adLoader = builder.build()
        val adRequest = AdRequest.Builder().build()
        // Loading is asynchronous, so the container can be removed or requested again before the
        // ad arrives; handleNativeAdLoaded checks the container's state at delivery time.
        adLoader.loadAd(adRequest)
    }

    /**
     * Chooses the fate of a delivered ad from the container's state: replace the ad already shown
     * there, show it if the container is waiting, or destroy it otherwise. With a null container
     * the method returns without rendering or destroying the ad.
     */
    private fun handleNativeAdLoaded(
        viewGroup: ViewGroup?,
        rule: BaseNativeAdRule,
        iconRes: Int,
        callback: NativeAdCallback?,
        nativeAd: NativeAd
    ) {
        viewGroup ?: return

        // A holder already present means an ad is on screen; the new holder is stored before the
        // old one is destroyed, and the old one is spared when it wraps this very ad object.
        if (rule.adHolders.containsKey(viewGroup)) {
            val oldHolder = rule.adHolders[viewGroup]
            rule.loadingViews.remove(viewGroup)

            val newHolder = NativeAdWrapper(nativeAd)
            rule.adHolders[viewGroup] = newHolder
            if (oldHolder != null && oldHolder.getAd() != nativeAd) {
                oldHolder.destroy()
            }
            rule.renderNativeAd(viewGroup, nativeAd, newHolder, iconRes, callback)
            return
        }

        // The group was neither showing an ad nor waiting for one, so the loaded ad is not needed.
        if (!rule.loadingViews.contains(viewGroup)) {
            nativeAd.destroy()
            return
        }

        // A waiting container leaves loadingViews and gets its first holder before rendering, so a
        // later delivery for it takes the replace path above.
        rule.loadingViews.remove(viewGroup)
        val newHolder = NativeAdWrapper(nativeAd)
        rule.adHolders[viewGroup] = newHolder
        rule.renderNativeAd(
            container = viewGroup,
            ad = nativeAd,
            holder = newHolder,
            iconRes = iconRes,
            callback = callback
        )
    }

    /**
     * Builds and binds a fresh view, then attaches it only if the callback's shouldAttach allows;
     * without a callback the view is always attached. onShown receives the holder whether or not
     * the view was attached.
     */
    private fun renderNativeAd(
        container: ViewGroup,
        ad: NativeAd,
        holder: AdHolder,
        iconRes: Int,
        callback: NativeAdCallback?
    ) {
        // With no media content the ratio falls back to 1, and that is the value getLayoutRes
        // receives.
        val aspectRatio = ad.mediaContent?.aspectRatio ?: 1f
        val nativeAdView = createAdView(container.context, iconRes, aspectRatio, callback)
        bindAdView(ad, nativeAdView)
        callback?.let { cb ->
            if (cb.shouldAttach()) {
                container.removeAllViews()
                container.addView(nativeAdView)
            }
            cb.onShown(holder)
        } ?: run {
            container.removeAllViews()
            container.addView(nativeAdView)
        }
    }

    protected open fun getMediaAspectRatio() = NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE

    /**
     * Receives the ad's media aspect ratio, or 1 when it has no media content, and returns the
     * layout resource to inflate.
     */
    protected abstract fun getLayoutRes(aspectRatio: Float): Int

    protected open fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Returns an empty string instead of calling getAdUnitId when the application context is not
     * an Application.
     */
    protected fun resolveAdUnitId(context: Context, source: Int, type: Int): String =
        if (context.applicationContext is Application)
            getAdUnitId(context.applicationContext as Application, source, type) else ""

    /**
     * Wraps the inflated subclass layout in a NativeAdView with the shared background colour and
     * createLayoutParams. A nonzero iconRes shows the close button with that image and routes
     * clicks to onCloseClicked; iconRes 0 hides it. A layout without ads_close_image_view skips
     * both through the safe calls.
     */
    protected fun createAdView(
        context: Context,
        iconRes: Int,
        aspectRatio: Float,
        callback: NativeAdCallback?,
    ): NativeAdView {
        val nativeAdView = NativeAdView(context)
        nativeAdView.setBackgroundColor(
            ContextCompat.getColor(context, R.color.promotion_native_ads_bg_color))
        nativeAdView.layoutParams = createLayoutParams()
        val layout = LayoutInflater.from(context)
            .inflate(getLayoutRes(aspectRatio),
                    nativeAdView, false)
        nativeAdView.addView(layout)

        val closeImageView = nativeAdView.findViewById<ImageView>(R.id.ads_close_image_view)

        if (iconRes != 0) {
            closeImageView?.visibility = View.VISIBLE
            closeImageView?.setImageResource(iconRes)
            closeImageView?.setOnClickListener {
                onCloseClicked(callback, it)
            }
        } else {
            closeImageView?.visibility = View.GONE
        }
        return nativeAdView
    }

    /**
     * Registers each asset view with the NativeAdView and fills it from the ad, calling
     * setNativeAd only after all views are set. A missing headline, body or icon hides its view
     * with GONE, while a missing call to action, advertiser or media uses INVISIBLE, so those
     * slots keep their space. Views absent from the layout are skipped.
     */
    protected open fun bindAdView(nativeAd: NativeAd, nativeAdView: NativeAdView) {
        val mediaLayout: FrameLayout? = nativeAdView.findViewById(R.id.ads_media_view_layout)
        // A new MediaView replaces whatever the placeholder held and fills it in both directions.
        mediaLayout?.apply {
            val mediaView = MediaView(nativeAdView.context)
            removeAllViews()
            addView(mediaView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            nativeAdView.mediaView = mediaView
        }
        // Set other ad assets
        val headlineView: TextView? = nativeAdView.findViewById(R.id.ads_headline_text_view)
        val bodyView: TextView? = nativeAdView.findViewById(R.id.ads_body_text_view)
        val callToActionView: View? = nativeAdView.findViewById(R.id.ads_call_to_action_button)
        val advertiserView: TextView? = nativeAdView.findViewById(R.id.ads_advertiser_text_view)
        val iconView: ImageView? = nativeAdView.findViewById(R.id.ads_app_icon_image_view)
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.iconView = iconView
        nativeAdView.advertiserView = advertiserView
        nativeAdView.headlineView?.apply {
            if (nativeAd.headline == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                (this as TextView).text = nativeAd.headline
            }
        }

        nativeAdView.mediaView?.apply {
            if (nativeAd.mediaContent == null) {
                mediaLayout?.visibility = View.INVISIBLE
            } else {
                mediaLayout?.visibility = View.VISIBLE
                setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                setMediaContent(nativeAd.mediaContent!!)
            }
        }

        nativeAdView.bodyView?.apply {
            if (nativeAd.body == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                (this as TextView).text = nativeAd.body
            }
        }

        nativeAdView.callToActionView?.apply {
            if (nativeAd.callToAction == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                (this as TextView).text = nativeAd.callToAction
            }
        }

        nativeAdView.iconView?.apply {
            val image = nativeAd.icon
            val drawable = image?.drawable
            if (image == null || drawable == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                (this as ImageView).setImageDrawable(drawable)
            }
        }

        // starRatingView is not looked up in this method, so this block runs only if it was
        // assigned elsewhere.
        nativeAdView.starRatingView?.apply {
            if (nativeAd.starRating == null) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                (this as RatingBar).rating = nativeAd.starRating!!.toFloat()
            }
        }

        nativeAdView.advertiserView?.apply {
            if (nativeAd.advertiser == null) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                (this as TextView).text = nativeAd.advertiser
            }
        }

        nativeAdView.setNativeAd(nativeAd)
    }

    override fun requestAd(
        context: Context,
        source: Int,
        viewGroup: ViewGroup,
        scenario: String,
        placement: Int,
        iconRes: Int,
        callback: NativeAdCallback?
    ) {
        val app = context.applicationContext
        // When ads are disabled the callback still gets onShown(null), so a caller waiting
        // for a result is not left hanging. A non-Application context skips this check.
        if (app is Application && !shouldAdShow(app)) {
            callback?.onShown(null)
            return
        }
        // The container is marked as waiting before loading starts, so handleNativeAdLoaded
        // accepts the ad for it when it arrives.
        loadingViews.add(viewGroup)
        prepareAd(context, source, viewGroup, 1, scenario, iconRes, placement, callback)
    }
    
    /**
     * Dropping the container from loadingViews makes a load still in flight be destroyed on
     * arrival. If an ad is shown, its holder is destroyed and the container emptied; a container
     * with neither is left unchanged.
     */
    override fun removeAd(viewGroup: ViewGroup) {
        if (loadingViews.contains(viewGroup)) {
            loadingViews.remove(viewGroup)
        }
        val oldHolder = adHolders[viewGroup]
        if (oldHolder != null) {
            oldHolder.destroy()
            viewGroup.removeAllViews()
            adHolders.remove(viewGroup)
        }
    }

    /**
     * Forwards a load failure to failedBlock with the error's text and the request count it was
     * built with, and a successful load to callback.onLoaded; the ad itself arrives separately
     * through forNativeAd.
     */
    class AdLoadListener(
        private val callback: NativeAdCallback?,
        private val failedBlock: (String, Int) -> Unit,
        private val requestAdsCount: Int
    ): AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            super.onAdFailedToLoad(error)
            failedBlock.invoke(error.toString(), requestAdsCount)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
            callback?.onLoaded()
        }
    }

    /**
     * Only the callback's onClose is invoked; the clicked view is unused, and with no callback a
     * click does nothing.
     */
    private fun onCloseClicked(callback: NativeAdCallback?, view: View) {
        callback?.onClose()
    }
}
