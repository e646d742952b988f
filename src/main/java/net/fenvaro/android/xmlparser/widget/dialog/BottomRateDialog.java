/*
 * Shows a bottom-sheet exit dialog that combines a five-star rating prompt with either a native ad
 * or a promoted app, depending on VIP state and what is available. onViewCreated reads preferences
 * and the promo list, wires the stars, then picks the content panel; bindGiftView stores the
 * chosen promo in currentAd for later clicks. All taps go through onClick: a low rating enables
 * the rate button, a high rating opens a review or the store page, and the install and gift taps
 * open the market. Back, the exit button and an orientation change dismiss the dialog, and back
 * and exit also finish the host activity.
 */
package net.fenvaro.android.xmlparser.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.fenvaro.promotion.ads.widget.view.MarqueeButton;

import androidx.core.graphics.ColorUtils;

import promotion.GiftAdHelper;
import promo.IconLoader;
import promo.PromoItem;

import recommend.AppRecommend;
import promoutil.PromoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.fenvaro.android.xmlparser.gift.GiftConfig;
import net.fenvaro.promotionsdk.R;

public class BottomRateDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = BottomRateDialog.class.getCanonicalName();
    private Group rateGroup;
    private LottieAnimationView starAnimationView;
    /**
     * Holds the stars in first-to-fifth order, because onClick uses each star's position in this
     * list as its rating index.
     */
    private List<View> starViews;
    private SparseIntArray starDrawables;
    /**
     * Enabled by a 1-3 star tap, which also stores the star index as its tag; onClick reads that
     * tag when the button is pressed.
     */
    private MarqueeButton rateButton;
    private SharedPreferences preferences;
    private ConstraintLayout giftLayout;
    private ArrayList<PromoItem> adList;
    /**
     * Set only by bindGiftView; stays null when no gift panel was bound, and onClick checks for
     * that before opening the market.
     */
    private PromoItem currentAd;
    /**
     * Orientation at view creation, compared in onConfigurationChanged to detect rotation.
     */
    private int orientation;

    public static BottomRateDialog newInstance() {
        return new BottomRateDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back does not just close the dialog: it dismisses it and also finishes the hosting
        // activity, like the exit button.
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
                dismissAllowingStateLoss();
                requireActivity().finish();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore from saved state the dialog dismisses itself and returns before setStyle, so
        // it is not shown again with its ad or gift state rebuilt.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NORMAL, R.style.Promotion_Dialog_Bottom_Exit);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                // Gives the navigation bar the dialog's background colour so the bottom sheet runs
                // into it.
                int color = ContextCompat.getColor(getDialog().getContext(), R.color.promotion_exit_dialog_background_color);
                window.setNavigationBarColor(ColorUtils.setAlphaComponent(color, 51));
                window.setNavigationBarColor(color);
            }
        }
        return inflater.inflate(R.layout.layout_dialog_bottom_rate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored so that a later rotation can be detected and the dialog dismissed.
        orientation = getResources().getConfiguration().orientation;
        FrameLayout contentLayout = view.findViewById(R.id.layout_content);
        FrameLayout adsContentLayout = view.findViewById(R.id.ads_content_layout);
        rateGroup = view.findViewById(R.id.group_rate);
        Group starGroup = view.findViewById(R.id.group_star);
        AppCompatImageView ivFirstStar = view.findViewById(R.id.iv_1_star);
        AppCompatImageView ivSecondStar = view.findViewById(R.id.iv_2_star);
        AppCompatImageView ivThirdStar = view.findViewById(R.id.iv_3_star);
        AppCompatImageView ivFourthStar = view.findViewById(R.id.iv_4_star);
        AppCompatImageView ivFifthStar = view.findViewById(R.id.iv_5_star);
        starAnimationView = view.findViewById(R.id.animation_view);
        giftLayout = view.findViewById(R.id.layout_gift);
        AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
        AppCompatTextView tvDescription = view.findViewById(R.id.tv_description);
        AppCompatImageView ivIcon = view.findViewById(R.id.iv_icon);
        rateButton = view.findViewById(R.id.btn_rate);
        Button exitButton = view.findViewById(R.id.btn_exit);
        MarqueeButton installButton = view.findViewById(R.id.btn_install);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        boolean vipState = GiftAdHelper.isVip(requireContext());
        adList = GiftAdHelper.getGiftItems();
        // The rating UI is set up for every user, VIP or not; only the ad and gift panels depend
        // on the checks below.
        setupStarRating(starGroup, Arrays.asList(ivFirstStar, ivSecondStar, ivThirdStar, ivFourthStar, ivFifthStar));
        if (vipState) {
            giftLayout.setVisibility(View.GONE);
            adsContentLayout.setVisibility(View.GONE);
        } else {
            // In gift-only mode no native ad is used; the gift panel is shown only when the promo
            // list has items, and bindGiftView may still hide it if all are installed.
            if (GiftAdHelper.isGiftOnly(requireContext())) {
                if (adList == null || adList.isEmpty()) {
                    giftLayout.setVisibility(View.GONE);
                } else {
                    bindGiftView(tvTitle, tvDescription, ivIcon, installButton);
                }
                adsContentLayout.setVisibility(View.GONE);
            } else {
                AdsHelper adsHelper = AdsHelper.getInstance(requireActivity().getApplication());
                FrameLayout nativeAdsLayout = adsHelper.getNativeAdLayout();
                // A native ad counts as available only if the shared ad layout exists and already
                // holds a loaded ad view.
                boolean canShowAd = nativeAdsLayout != null && nativeAdsLayout.getChildCount() > 0;
                boolean canShowGift = false;
                // A gift counts as available when at least one promo app is not yet installed on
                // the device.
                if (adList != null && !adList.isEmpty()) {
                    for (PromoItem item : adList) {
                        if (!AppRecommend.isInstalled(requireActivity(), item.getPackageName())) {
                            canShowGift = true;
                            break;
                        }
                    }
                }
                if (canShowGift && canShowAd) {
                    // Native ad in about 7 of 10 cases, gift otherwise
                    Random random = new Random(System.currentTimeMillis());
                    // nextInt(10)+1 gives 1..10; values 4..10 pick the ad, 1..3 the gift, e.g. a
                    // roll of 3 shows the gift.
                    int rate = random.nextInt(10) + 1;
                    if (rate > 3) {
                        attachAdLayout(nativeAdsLayout, adsContentLayout);
                        giftLayout.setVisibility(View.GONE);
                    } else {
                        bindGiftView(tvTitle, tvDescription, ivIcon, installButton);
                        adsContentLayout.setVisibility(View.GONE);
                    }
                } else if (canShowAd) {
                    attachAdLayout(nativeAdsLayout, adsContentLayout);
                    giftLayout.setVisibility(View.GONE);
                } else if (canShowGift) {
                    bindGiftView(tvTitle, tvDescription, ivIcon, installButton);
                    adsContentLayout.setVisibility(View.GONE);
                } else {
                    giftLayout.setVisibility(View.GONE);
                    adsContentLayout.setVisibility(View.GONE);
                }
            }
        }
        view.findViewById(R.id.layout_exit).setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void bindGiftView(AppCompatTextView tvTitle,
                              AppCompatTextView tvDescription,
                              AppCompatImageView ivIcon,
                              MarqueeButton installButton) {
        // isInstalled ends true only if every item is installed. The first uninstalled item stops
        // the loop with false and is the one offered, and an empty list never reaches it.
        if (adList == null || adList.isEmpty()) return;
        boolean isInstalled = false;
        for (PromoItem item : adList) {
            currentAd = item;
            isInstalled = AppRecommend.isInstalled(requireActivity(), item.getPackageName());
            if (!isInstalled) {
                break;
            }
        }
        giftLayout.setVisibility(isInstalled ? View.GONE : View.VISIBLE);
        GiftConfig.setTitle(tvTitle, GiftConfig.getTitleMap(requireContext()), currentAd.getTitle(), currentAd.getTitle());
        GiftConfig.setDescription(tvDescription, GiftConfig.getDescriptionMap(requireContext()), currentAd.getDescription(), currentAd.getShortDescription());
        IconLoader iconLoader = new IconLoader();
        // The icon can arrive two ways: a bitmap returned here is set at once, and the callback
        // sets one when it delivers a non-null bitmap.
        Bitmap bitmap = iconLoader.loadIcon(GiftAdHelper.ICON_RESOURCE_TYPE, currentAd, (packageName, loadedBitmap) -> BottomRateDialog.applyIconBitmap(ivIcon, packageName, loadedBitmap));
        if (bitmap != null) {
            ivIcon.setImageBitmap(bitmap);
        }
        giftLayout.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    /**
     * Moves the shared native ad view into this dialog and restyles it to match the dialog's
     * colours.
     */
    private void attachAdLayout(FrameLayout nativeAdsLayout, FrameLayout adContentLayout) {
        // The ad layout is shared and may still sit in another parent; Android throws if a view
        // with a parent is added again, so it is detached first.
        if (nativeAdsLayout.getParent() != null) {
            ((ViewGroup) nativeAdsLayout.getParent()).removeAllViews();
        }
        // Clears any earlier content so the ad layout is the only child.
        adContentLayout.removeAllViews();
        adContentLayout.addView(nativeAdsLayout);
        // If the ad view is found, its parent's background is made transparent so the dialog
        // background shows through.
        View admobLayout = nativeAdsLayout.findViewById(R.id.native_ads_layout);
        if (admobLayout.getParent() != null && admobLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) admobLayout.getParent()).setBackgroundColor(Color.TRANSPARENT);
        }
        TextView headline = nativeAdsLayout.findViewById(R.id.ads_headline_text_view);
        TextView body = nativeAdsLayout.findViewById(R.id.ads_body_text_view);
        int adsTitleColor = ContextCompat.getColor(requireContext(), R.color.promotion_exit_dialog_text_color_primary);
        int adsDescriptionColor = ContextCompat.getColor(requireContext(), R.color.promotion_exit_dialog_text_color_secondary);
        headline.setTextColor(adsTitleColor);
        body.setTextColor(adsDescriptionColor);
    }

    /**
     * Shows the rating group, mirrors the star animation for right-to-left layouts, and registers
     * each star as a click target.
     */
    private void setupStarRating(Group starGroup, List<View> rateViews) {
        rateGroup.setVisibility(View.VISIBLE);
        if (PromoUtils.isRtl(requireContext())) {
            starAnimationView.setScaleX(-1.0F);
        }
        starViews = new ArrayList<>(rateViews);
        starDrawables = new SparseIntArray();
        // Maps star index 0..4 to the drawable for a one- to five-star rating.
        starDrawables.put(0, R.drawable.ic_rating_1_star);
        starDrawables.put(1, R.drawable.ic_rating_2_star);
        starDrawables.put(2, R.drawable.ic_rating_3_star);
        starDrawables.put(3, R.drawable.ic_rating_4_star);
        starDrawables.put(4, R.drawable.ic_rating_5_star);
        // When the intro animation finishes, the animation view is hidden and the static star row
        // takes its place.
        starAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                starAnimationView.setVisibility(View.INVISIBLE);
                starGroup.setVisibility(View.VISIBLE);
            }
        });
        for (View view : starViews) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Callback target for IconLoader; packageName is not used and a null bitmap leaves the current
     * icon unchanged.
     */
    private static void applyIconBitmap(AppCompatImageView ivIcon, String packageName, Bitmap bitmap) {
        if (bitmap != null) {
            ivIcon.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One to three stars only record the choice locally and wait for the rate button; the
        // store is not opened.
        if (id == R.id.iv_1_star || id == R.id.iv_2_star || id == R.id.iv_3_star) {
            rateButton.setEnabled(true);
            // Tapping a star during the intro animation stops it so the animation no longer covers
            // the stars.
            if (starAnimationView.isAnimating()) {
                starAnimationView.setVisibility(View.INVISIBLE);
                starAnimationView.cancelAnimation();
            }
            // Selects every star up to the tapped one, e.g. tapping the third star gives index 2
            // and selects indices 0, 1 and 2.
            int starIndex = starViews.indexOf(v);
            for (int i = 0; i < starViews.size(); i++) {
                starViews.get(i).setSelected(i <= starIndex);
            }
            rateButton.setTag(starIndex);
        } else if (id == R.id.iv_4_star || id == R.id.iv_5_star) {
            // Flags that the user is leaving the app for the store before it is opened.
            GiftAdHelper.setLeavingApp(true);
            if (PromoUtils.useInAppReview()) {
                AppRecommend.requestReview(requireActivity());
            } else {
                AppRecommend.openStorePage(requireActivity(), requireContext().getPackageName());
            }
            Toast.makeText(requireContext(), R.string.fenvaro_rate_feedback_message, Toast.LENGTH_SHORT).show();
            preferences.edit().putBoolean("APP_RATE", true).apply();
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_rate) {
            // The tag is set only by 1-3 star taps; with five stars the bound is 5-2=3, so indices
            // 0..2 pass and the rating is recorded. Pressing without a star chosen just dismisses.
            if (rateButton.getTag() != null && (Integer) rateButton.getTag() < starViews.size() - 2) {
                Toast.makeText(requireContext(), R.string.rate_submitted, Toast.LENGTH_SHORT).show();
                preferences.edit().putBoolean("APP_RATE", true).apply();
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.btn_exit) {
            dismissAllowingStateLoss();
            requireActivity().finish();
        } else if (id == R.id.layout_content) {
            dismissAllowingStateLoss();
        } else if (id == R.id.layout_gift || id == R.id.btn_install) {
            if (currentAd != null) {
                GiftAdHelper.setLeavingApp(true);
                // The referrer carries the campaign source and medium percent-encoded, so the
                // market receives them as one referrer value.
                String utm_source = "examplesoft_exit_bottom_ad_" + GiftAdHelper.getReferrerSuffix();
                String utm_medium = "click_download";
                String referrer = "&referrer=utm_source%3D" + utm_source + "%26utm_medium%3D" + utm_medium;
                GiftAdHelper.openMarket(requireActivity(), currentAd.getPackageName(), referrer);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation dismisses the dialog rather than rebuilding the layout for the new orientation.
        if (newConfig.orientation != orientation) {
            dismissAllowingStateLoss();
        }
    }
}
