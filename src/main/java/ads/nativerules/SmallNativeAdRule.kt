/*
 * Supplies the small native ad variant: a single layout for every aspect ratio, its own tag, and
 * three tiers of ad unit ids resolved through resolveAdUnitId. Its bindAdView repeats the base
 * binding and also moves a tag label (ads_text_view) and the headline inside a ConstraintLayout,
 * depending on whether the ad carries media.
 */
package ads.nativerules

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvaro.promotion.ads.admob.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class SmallNativeAdRule: BaseNativeAdRule() {
    /**
     * The class's simple name, returned by getTag.
     */
    private val tag = SmallNativeAdRule::class.java.simpleName

    /**
     * The aspect ratio is ignored; every ad inflates the same small layout.
     */
    override fun getLayoutRes(aspectRatio: Float): Int {
        return R.layout.promotion_ads_layout_native_content_small_type
    }

    override fun getTag(): String {
        return tag
    }

    /**
     * A fixed 300 dp, independent of the layout and the screen.
     */
    fun getMaxWidthDp(): Int {
        return 300
    }

    /**
     * Each tier reads its own ad unit type through resolveAdUnitId, so all three are empty when the
     * application context is not an Application.
     */
    override fun getPrimaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6319)
    }

    override fun getSecondaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6320)
    }

    override fun getTertiaryAdUnitId(context: Context, source: Int): String {
        return resolveAdUnitId(context, source, 6318)
    }

    /**
     * Differs from the base binding in that missing media collapses the media slot to GONE rather
     * than INVISIBLE, and the tag label and headline are re-anchored to match.
     */
    override fun bindAdView(nativeAd: NativeAd, nativeAdView: NativeAdView) {
        val mediaLayout: FrameLayout? = nativeAdView.findViewById(R.id.ads_media_view_layout)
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
        // The layout must contain ads_text_view as a TextView. A missing view fails on the non-null
        // assertion, and a different view type fails with a ClassCastException.
        val tagTextView = nativeAdView.findViewById<TextView>(R.id.ads_text_view)!!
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

        // The tag label and the headline are re-anchored depending on whether media is shown.
        nativeAdView.mediaView?.apply {
            // Without media, the tag aligns with the headline's top and starts after the collapsed
            // media slot, with no margins, and the headline then starts after the tag, so the row
            // reads tag, then headline.
            if (nativeAd.mediaContent == null) {
                mediaLayout?.visibility = View.GONE
                // Each re-anchoring applies only when the params really are ConstraintLayout
                // params; otherwise the view keeps its current position.
                if (tagTextView.layoutParams is ConstraintLayout.LayoutParams) {
                    val tagLayoutParams = tagTextView.layoutParams as ConstraintLayout.LayoutParams
                    tagLayoutParams.topToTop = R.id.ads_headline_text_view
                    tagLayoutParams.startToEnd = R.id.ads_media_view_layout
                    tagLayoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    tagLayoutParams.setMargins(0, 0, 0, 0)
                    // Assigning the params back makes the view request a new layout with the
                    // changed constraints.
                    tagTextView.layoutParams = tagLayoutParams
                }
                if (headlineView?.layoutParams is ConstraintLayout.LayoutParams) {
                    val headlineLayoutParams = headlineView.layoutParams as ConstraintLayout.LayoutParams
                    headlineLayoutParams.startToEnd = R.id.ads_text_view
                    headlineView.layoutParams = headlineLayoutParams
                }
            } else {
                // With media, the tag is placed over the media slot's top-end corner, inset by the
                // tag margin on every side, and the headline starts after the media slot instead
                // of after the tag.
                mediaLayout?.visibility = View.VISIBLE
                setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                setMediaContent(nativeAd.mediaContent!!)
                if (tagTextView.layoutParams is ConstraintLayout.LayoutParams) {
                    val tagLayoutParams = tagTextView.layoutParams as ConstraintLayout.LayoutParams
                    tagLayoutParams.topToTop = R.id.ads_media_view_layout
                    tagLayoutParams.endToEnd = R.id.ads_media_view_layout
                    tagLayoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
                    val margin = tagTextView.resources.getDimensionPixelOffset(R.dimen.promotion_native_ads_tag_margin)
                    tagLayoutParams.setMargins(margin, margin, margin, margin)
                    tagTextView.layoutParams = tagLayoutParams
                }
                if (headlineView?.layoutParams is ConstraintLayout.LayoutParams) {
                    val headlineLayoutParams = headlineView.layoutParams as ConstraintLayout.LayoutParams
                    headlineLayoutParams.startToEnd = R.id.ads_media_view_layout
                    headlineView.layoutParams = headlineLayoutParams
                }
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

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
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

        // starRatingView is not looked up in this method either, so this block runs only if it was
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

        // Called last so every asset view registered above is in place when the ad is attached to
        // the view.
        nativeAdView.setNativeAd(nativeAd)
    }
}
