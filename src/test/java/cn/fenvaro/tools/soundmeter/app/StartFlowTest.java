/*
 * Robolectric tests follow the app from its launcher entry through the splash screen to the main
 * screen, then the settings rows that open the privacy and feedback screens, and the remove-ads
 * screen. Splash tests advance the main looper's fake clock instead of waiting, and one test swaps
 * in a shadow class for the consent library's static calls. Every test reads the next started
 * activity from a shadow to see where a click or timer led, and some build that activity from the
 * same intent to show it starts.
 */
package cn.fenvaro.tools.soundmeter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.activity.RemoveAdsActivity;
import cn.fenvaro.tools.soundmeter.activity.SettingActivity;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;

/** App start (launcher, splash), Settings' privacy and feedback rows, Remove ads. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Resolves the package's launcher intent from the manifest and checks it names LaunchActivity,
     * so the tests start as the home screen would.
     */
    private static Intent launcher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherShowsSplashThenMainAfterDelay() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();
        // 3400 ms on the paused main looper is not yet enough and 200 ms more starts MainActivity,
        // so the splash delay ends after 3400 ms and by 3600 ms.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building MainActivity from the handed-over intent checks that it starts with what the
        // splash put in it.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void splashLeftBeforeDelayOpensNothing() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();
        // Finishing before the delay must cancel the pending start; idling well past the delay
        // then finds nothing started.
        splash.finish();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** A consent form that the user closes while consent is still required. */
    @Implements(UserMessagingPlatform.class)
    public static class FormClosedUnanswered {
        @Implementation
        protected static ConsentInformation getConsentInformation(Context context) {
            // This consent information always reports an available form and required consent, so
            // the start flow has to load and show the form.
            return new ConsentInformation() {
                @Override
                public boolean isConsentFormAvailable() {
                    return true;
                }

                @Override
                public int getConsentStatus() {
                    return ConsentStatus.REQUIRED;
                }
            };
        }

        @Implementation
        protected static void loadConsentForm(Context context, UserMessagingPlatform.OnConsentFormLoadSuccessListener onSuccess,
                UserMessagingPlatform.OnConsentFormLoadFailureListener onFailure) {
            // The loaded form calls its dismissed listener at once with no error, as when the user
            // closes it without answering.
            onSuccess.onConsentFormLoadSuccess((activity, listener) -> listener.onConsentFormDismissed(null));
        }
    }

    @Test
    @Config(shadows = FormClosedUnanswered.class)
    public void consentFormClosedUnansweredStillOpensMain() {
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, launcher()).setup().get();
        // Even with consent still required after the form closes, the splash moves on to
        // MainActivity within the 4 seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds a fresh settings screen, clicks the row and returns the intent it started, or null if
     * nothing started.
     */
    private static Intent clickSettingsRow(int id) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void privacyRowOpensPolicy() {
        Intent intent = clickSettingsRow(R.id.setting_tv_privacy_policy);
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view in the privacy screen's window must carry text containing privacy
        // policies.
        privacy.getWindow().getDecorView().findViewsWithText(shown, "privacy policies", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void feedbackRowRefusesEmptyTextAndMailsTypedText() {
        Intent intent = clickSettingsRow(R.id.setting_tv_feedback);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        // With the content empty, send shows the type-something toast and starts nothing.
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals(feedback.getString(R.string.fenvaro_type_something), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("Too loud at night");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        // Typed text goes into a mailto SENDTO intent as its text extra, and the feedback screen
        // closes after sending.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Too loud at night", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void removeAdsOpensProAppStorePage() {
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Both the purchase area and the price row must open the same market URI naming the pro
        // package.
        for (int id : new int[]{R.id.purchase_layout, R.id.pro_ll_price}) {
            removeAds.findViewById(id).performClick();
            Uri uri = shadowOf(removeAds).getNextStartedActivity().getData();
            assertEquals("market", uri.getScheme());
            assertEquals("fenvaro.app.tools.soundmeter.noisedetector.pro", uri.getQueryParameter("id"));
        }
    }
}
