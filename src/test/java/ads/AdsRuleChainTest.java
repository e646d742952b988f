/*
 * Feeds a source with no ad unit ids to a banner rule and to a native rule, and checks that
 * neither adds a view. The banner rule must report exactly one error message, and the native rule
 * must leave its loading set empty.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ads.banner.rules.AdaptiveBannerAdsRule;
import ads.nativerules.SmallNativeAdRule;
import holder.AdHolder;

/**
 * A source with no ad unit ids walks the whole chain of ids and ends empty.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRuleChainTest {
    /**
     * A source number that the test expects to have no ad unit ids configured.
     */
    private static final int SOURCE_WITHOUT_IDS = 99;

    @Test
    public void emptyAdUnitIdsEndInErrorAndEmptyContainer() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> errors = new ArrayList<>();
        FrameLayout bannerContainer = new FrameLayout(app);
        // The listener only records errors; canShow returns true so the listener never vetoes the
        // ad, and the empty id is what ends the request.
        new AdaptiveBannerAdsRule().showBanner(app, SOURCE_WITHOUT_IDS, bannerContainer, "banner", 0, 0, 0,
                new AdClickListener() {
                    @Override
                    public void onError(String message) {
                        errors.add(message);
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onHolderReady(AdHolder holder) {
                    }

                    @Override
                    public boolean canShow() {
                        return true;
                    }
                });
        // Runs anything the rules posted to the main thread before the results are read.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("AdUnitId is empty"), errors);
        assertEquals(0, bannerContainer.getChildCount());

        SmallNativeAdRule nativeRule = new SmallNativeAdRule();
        FrameLayout nativeContainer = new FrameLayout(app);
        nativeRule.requestAd(app, SOURCE_WITHOUT_IDS, nativeContainer, "exit", 1, 0, null);
        ShadowLooper.idleMainLooper();
        // An empty loading set shows that the request did not leave the container waiting for an
        // ad.
        assertTrue(nativeRule.getLoadingViews().isEmpty());
        assertEquals(0, nativeContainer.getChildCount());
    }
}
