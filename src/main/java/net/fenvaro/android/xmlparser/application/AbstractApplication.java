package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import ads.AdsApplication;
import config.AppConfig;
import pro.ProStatus;
import promotion.GiftAdHelper;

/**
 * Application base that answers the ad rules: ad unit ids come from the strings
 * {@code ads_key_<source>_<type>} of res/values/ads.xml, and no ads show without ad sources or for pro
 * or ad-free users.
 */
public abstract class AbstractApplication extends Application implements AdsApplication, AppConfig {

    @Override
    public String getAdsKey(int source, int type) {
        int id = getResources().getIdentifier("ads_key_" + source + "_" + type, "string", getPackageName());
        return id == 0 ? "" : getString(id);
    }

    @Override
    public boolean isTestDevice() {
        return isTestMode();
    }

    @Override
    public boolean isAdsEnabled() {
        return !getAdSources().isEmpty();
    }

    @Override
    public boolean isAdsRemoved() {
        return ProStatus.isProVersion() || GiftAdHelper.isAdFree(this);
    }

    @Override
    public boolean canShowAds() {
        return isAdsEnabled() && !isAdsRemoved();
    }
}
