/*
 * Runs the app's screens under Robolectric and checks the ads they show: the backup screen's
 * banner and its release on destroy, no banner in the pro version, a loaded native ad in the rate
 * dialog that Back opens, and no ad helper while the splash runs. Each test starts and ends by
 * clearing the helper singleton and the pro flag by reflection. Each test idles the main looper so
 * that posted ad work runs before the checks.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.appnext.banners.BannerView;
import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import cn.fenvaro.tools.soundmeter.activity.BackupAndRestoreActivity;
import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.app.LaunchActivity;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import pro.ProStatus;

/**
 * The ad jobs as the app runs them: banners of the screens, the native ad of the rate dialog and
 * the consent flow of the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * Annotated both before and after, so a pro flag or helper left by one test never reaches the
     * next test or another test class.
     */
    @Before
    @After
    public void reset() {
        // The helper is a process-wide singleton; each test starts with a new application.
        ReflectionHelpers.setStaticField(AdsHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(ProStatus.class, "proVersion", false);
    }

    @Test
    public void backupAndRestoreShowsBannerAndReleasesIt() {
        ActivityController<BackupAndRestoreActivity> controller = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup();
        // Ad loading is posted to the main thread, and idling runs it so the banner has content
        // before the checks.
        ShadowLooper.idleMainLooper();
        FrameLayout container = controller.get().findViewById(R.id.fl_google_ad);
        BannerView banner = findBanner(container);
        assertNotNull(banner);
        assertTrue(banner.getChildCount() > 0);

        // Going through pause and stop to destroy follows the real lifecycle, so whatever the
        // screen releases on destroy has run before the next assertions.
        controller.pause().stop().destroy();
        // Released: the banner's ad is gone and it left the container.
        assertEquals(0, banner.getChildCount());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void noBannerWhenPro() {
        // The static flag is set before the activity is built, so the screen sees the pro version
        // from its first lifecycle call.
        ReflectionHelpers.setStaticField(ProStatus.class, "proVersion", true);
        Activity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(findBanner(activity.findViewById(R.id.fl_google_ad)));
    }

    @Test
    public void rateDialogShowsLoadedNativeAd() {
        // With the promoted app installed there is no gift, so the dialog shows the ad.
        PackageInfo pro = new PackageInfo();
        pro.packageName = "fenvaro.app.tools.soundmeter.noisedetector.pro";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pro);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        FragmentActivity main = controller.get();
        // Back on the main screen opens the rate dialog instead of closing the screen; the dialog
        // is then found by its fragment tag.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();

        View dialog = main.getSupportFragmentManager().findFragmentByTag(
                net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog.TAG).getView();
        ViewGroup adContent = dialog.findViewById(R.id.ads_content_layout);
        // A visible ad layout means the native ad loaded and was bound into the dialog.
        assertEquals(View.VISIBLE, adContent.getVisibility());
        TextView headline = adContent.findViewById(R.id.ads_headline_text_view);
        TextView body = adContent.findViewById(R.id.ads_body_text_view);
        assertTrue(headline.getText().toString().startsWith("Test ad ca-app-pub-"));
        assertEquals("Stand-in native ad", body.getText().toString());
    }

    @Test
    public void consentCompletesBeforeTheFirstAdRequest() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The main screen is not open yet and no ad was asked for.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ReflectionHelpers.getStaticField(AdsHelper.class, "instance"));

        // Four seconds of main-looper time lets the splash's delayed steps, including consent,
        // finish and start the next screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        // The helper is still absent after the splash hands over, so no ad was requested during
        // the consent flow.
        assertNull(ReflectionHelpers.getStaticField(AdsHelper.class, "instance"));

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The helper appears only once the main screen runs, and that screen then shows a banner.
        assertNotNull(ReflectionHelpers.getStaticField(AdsHelper.class, "instance"));
        assertNotNull(findBanner(main.findViewById(R.id.fl_google_ad)));
    }

    /**
     * Searches depth first and returns the first BannerView it meets, the view itself included, or
     * null when the tree holds none. A null view also gives null, because instanceof fails for it.
     */
    private static BannerView findBanner(View view) {
        if (view instanceof BannerView) {
            return (BannerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BannerView found = findBanner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
