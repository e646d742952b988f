/*
 * Tests, under Robolectric, the gift item in the Settings toolbar and the check-update row.
 * giftItem builds a fresh SettingActivity and stores it in a field; nextStarted then reads the
 * intent that the activity started. Each hidden case sets up one condition. Pro status is set
 * through a static field. Promotion is turned off by swapping in an application subclass. The pro
 * package is installed in the shadow package manager.
 */
package promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.fenvaro.tools.soundmeter.activity.SettingActivity;
import cn.fenvaro.tools.soundmeter.app.MyApplication;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import pro.ProStatus;

/** The toolbar gift of Settings and its check-update row. */
@RunWith(RobolectricTestRunner.class)
public class GiftMenuTest {
    /**
     * Package id that the gift links to; RateDialogTest reuses it.
     */
    static final String PRO = "fenvaro.app.tools.soundmeter.noisedetector.pro";

    /** An app whose promotion setting is off. */
    public static class NoPromotionApp extends MyApplication {
        @Override
        public boolean isPromotionEnabled() {
            return false;
        }
    }

    /**
     * Resets the static pro flag so that a test setting it true does not affect later tests.
     * giftHiddenWhenAnyConditionFails also calls it midway, to test the next condition with pro
     * off.
     */
    @After
    public void notPro() {
        ReflectionHelpers.setStaticField(ProStatus.class, "proVersion", false);
    }

    private SettingActivity settings;

    /**
     * Builds a new activity on each call and keeps it in settings, so it must run before
     * nextStarted or before settings is used.
     */
    private MenuItem giftItem() {
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs tasks posted to the main Looper during setup before the menu is read.
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.ml_menu_gift);
    }

    /**
     * Takes the next activity the current settings activity started, and requires it to be a view
     * intent.
     */
    private Uri nextStarted() {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void giftShowsAndOpensTheProAppsStorePage() {
        MenuItem gift = giftItem();
        assertTrue(gift.isVisible());
        // The click is made on the item's action view, not through the menu item itself.
        gift.getActionView().performClick();
        Uri uri = nextStarted();
        assertEquals("market", uri.getScheme());
        assertEquals(PRO, uri.getQueryParameter("id"));
        assertEquals("utm_source=SoundMeter1", uri.getQueryParameter("referrer"));
    }

    @Test
    public void giftHiddenWhenAnyConditionFails() {
        // Pro version.
        ReflectionHelpers.setStaticField(ProStatus.class, "proVersion", true);
        assertFalse(giftItem().isVisible());
        notPro();
        // Gift disabled: every promo app is installed.
        PackageInfo info = new PackageInfo();
        info.packageName = PRO;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // A new activity is built, so visibility is checked again with the package now installed.
        assertFalse(giftItem().isVisible());
    }

    @Test
    @Config(application = NoPromotionApp.class)
    public void giftHiddenWhenPromotionIsOff() {
        assertFalse(giftItem().isVisible());
    }

    @Test
    public void checkUpdateOpensThisAppsStorePage() {
        giftItem();
        settings.findViewById(R.id.setting_tv_check_update).performClick();
        Uri uri = nextStarted();
        // Check-update links to this app's own package, not to the pro app.
        assertEquals("market://details?id=" + settings.getPackageName(), uri.toString());
    }
}
