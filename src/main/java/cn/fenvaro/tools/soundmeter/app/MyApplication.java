/*
 * Application class that installs the base context through ContextInstaller, publishes itself as a
 * static context in onCreate, and supplies fixed AppConfig flags and the ad source list.
 */
package cn.fenvaro.tools.soundmeter.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import ads.AdSource;

import config.AppConfig;

import pro.ProStatus;

import startup.ContextInstaller;

public class MyApplication extends AbstractApplication implements AppConfig {
    /**
     * Set in onCreate, so getAppContext returns null before then; RecorderService checks for null
     * before using it.
     */
    public static Context applicationContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextInstaller.install(base);
    }

    @Override
    public List<AdSource> getAdSources() {
        List<AdSource> list = new ArrayList<>();
        // Pro users get an empty list; everyone else gets the primary ad source followed by the
        // secondary one.
        if (!ProStatus.isProVersion()) {
            list.add(ProStatus.getPrimaryAdSource());
            list.add(ProStatus.getSecondaryAdSource());
        }
        return list;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
    }

    public static Context getAppContext() {
        return applicationContext;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getAppTag() {
        return "SoundMeter1";
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public boolean isPromotionEnabled() {
        return true;
    }
}
