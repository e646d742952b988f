package com.fenvaro.promotion.ads.helper;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.List;

import ads.AdSource;
import ads.banner.rules.AdsRuleRegistry;
import ads.nativead.SmallNativeAdsRule;
import ads.nativerules.SmallNativeAdRule;
import config.AppConfig;
import zaltero.AdRuleBase;
import zaltero.BannerAdRule;

/**
 * Joins the screens to the ad rules: a banner in a screen's container, and a native ad loaded
 * ahead of time for the rate dialog.
 */
public class AdsHelper {
    private static AdsHelper instance;

    /**
     * Key of the adaptive banner rule in AdsRuleRegistry.
     */
    private static final int BANNER_RULE = 200;
    /**
     * Ad choices icon at the top right.
     */
    private static final int AD_CHOICES_TOP_RIGHT = 1;

    private final BannerAdRule bannerRule;
    private final FrameLayout nativeAdLayout;

    private AdsHelper(Application application) {
        bannerRule = (BannerAdRule) AdsRuleRegistry.Companion.factory().create().getRules().get(BANNER_RULE);
        nativeAdLayout = new FrameLayout(application);
        // The native ad follows the app's first ad source; pro users have none.
        List<AdSource> sources = ((AppConfig) application).getAdSources();
        if (!sources.isEmpty()) {
            AdSource source = sources.get(0);
            AdRuleBase nativeRule = source == AdSource.APPNEXT ? new SmallNativeAdsRule() : new SmallNativeAdRule();
            nativeRule.requestAd(application, source.ordinal(), nativeAdLayout, "exit", AD_CHOICES_TOP_RIGHT, 0, null);
        }
    }

    public static synchronized AdsHelper getInstance(Application application) {
        if (instance == null) {
            instance = new AdsHelper(application);
        }
        return instance;
    }

    /**
     * Shows a banner in the container; the banner rules are Appnext ones.
     */
    public void showBanner(Context context, FrameLayout container) {
        bannerRule.showBanner(context, AdSource.APPNEXT.ordinal(), container, "banner", Color.TRANSPARENT, 0, 0, null);
    }

    /**
     * Removes and releases the container's banner.
     */
    public void removeBanner(FrameLayout container) {
        bannerRule.removeBanner(container);
    }

    /**
     * The layout the native ad was loaded into; empty until it has loaded.
     */
    public FrameLayout getNativeAdLayout() {
        return nativeAdLayout;
    }
}
