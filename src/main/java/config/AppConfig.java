/*
 * The application object is cast to this; an empty ad source list means no ads.
 */
package config;

import java.util.List;

import ads.AdSource;

/**
 * Configuration values the application supplies.
 */
public interface AppConfig {
    List<AdSource> getAdSources();

    boolean isDebugMode();

    String getAppTag();

    boolean isTestMode();

    boolean isPromotionEnabled();
}
