/*
 * Tests, under Robolectric, the bottom rate dialog that MainActivity shows on back. show() builds
 * a fresh activity, presses back, runs the main Looper and keeps the dialog's view; click(),
 * shown() and rated() then work on that activity and view. A low star enables a rate button that
 * submits in place. A high star opens this app's store page. Both record APP_RATE and close the
 * dialog, while exit finishes the activity. The gift part is checked with an empty native ad
 * layout, and with a promo list served by a replaced raw resource.
 */
package promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import startup.ContextInstaller;
import fenvaro.app.tools.soundmeter.noisedetector.R;

/** The rate dialog that MainActivity's back shows. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    /**
     * Both are replaced on each show() call; the helpers always act on the latest activity and
     * dialog.
     */
    private MainActivity main;
    private View sheet;

    private View show() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        // Lets the back press's pending work, such as the fragment transaction that adds the
        // dialog, run before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        BottomRateDialog dialog = (BottomRateDialog) main.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG);
        assertTrue(dialog.getDialog().isShowing());
        sheet = dialog.getView();
        return sheet;
    }

    /**
     * Runs the main Looper after the click, so posted work such as a dismissal is done before the
     * test checks the result.
     */
    private void click(int id) {
        sheet.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A dismissed dialog is removed from the fragment manager, so a missing tag means it is
     * closed.
     */
    private boolean shown() {
        return main.getSupportFragmentManager().findFragmentByTag(BottomRateDialog.TAG) != null;
    }

    /**
     * Reads the APP_RATE flag from the default shared preferences. It is false until a rating path
     * stores true.
     */
    private boolean rated() {
        return PreferenceManager.getDefaultSharedPreferences(main).getBoolean("APP_RATE", false);
    }

    @Test
    public void lowStarEnablesRateWhichSubmits() {
        show();
        View rate = sheet.findViewById(R.id.btn_rate);
        // The rate button starts disabled and is enabled only once a star is picked.
        assertFalse(rate.isEnabled());
        click(R.id.iv_2_star);
        assertTrue(rate.isEnabled());
        assertTrue(sheet.findViewById(R.id.iv_2_star).isSelected());
        // Picking star 2 selects up to that star but not star 3.
        assertFalse(sheet.findViewById(R.id.iv_3_star).isSelected());
        click(R.id.btn_rate);
        assertEquals(main.getString(R.string.rate_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
        assertFalse(shown());
        // Submitting a low rating closes the dialog but leaves the activity running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void highStarOpensThisAppsStorePage() {
        show();
        click(R.id.iv_5_star);
        Uri uri = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("market://details?id=" + main.getPackageName(), uri.toString());
        assertEquals(main.getString(R.string.fenvaro_rate_feedback_message), ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
        assertFalse(shown());
    }

    @Test
    public void exitFinishesTheAppAndOutsideOnlyCloses() {
        show();
        // A click on the content area closes the dialog only: no finish and no rating.
        click(R.id.layout_content);
        assertFalse(shown());
        assertFalse(main.isFinishing());
        // A second dialog on a new activity, for the exit path.
        show();
        click(R.id.btn_exit);
        assertTrue(main.isFinishing());
        // Exiting does not count as rating.
        assertFalse(rated());
    }

    @Test
    public void giftPartOffersTheProApp() {
        // Emptying the helper's native ad layout between two show() calls means the second dialog
        // is built with no ad in it.
        show();
        // No native ad has loaded, so the gift fills the space.
        AdsHelper.getInstance(main.getApplication()).getNativeAdLayout().removeAllViews();
        show();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layout_gift).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.ads_content_layout).getVisibility());
        // With the default promo list, the first entry shown is the pro app.
        assertEquals("Sound Meter Pro", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        click(R.id.btn_install);
        Uri uri = shadowOf(main).getNextStartedActivity().getData();
        assertEquals(GiftMenuTest.PRO, uri.getQueryParameter("id"));
        // This referrer differs from the one the toolbar gift uses.
        assertEquals("utm_source=examplesoft_exit_bottom_ad_SoundMeter1&utm_medium=click_download", uri.getQueryParameter("referrer"));
    }

    @Test
    public void giftPartOffersTheFirstPromoAppNotInstalled() {
        // A promo list whose first app, the pro app, is installed already.
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Two entries that share one icon; only the package name and title tell them apart.
        String list = "[{\"packageName\":\"" + GiftMenuTest.PRO + "\",\"title\":\"Pro\",\"icon\":\"ic_gift_pro\"},"
                + "{\"packageName\":\"other.app\",\"title\":\"Other\",\"icon\":\"ic_gift_pro\"}]";
        // openRawResource ignores the id, so every raw resource read through the installed context
        // yields this list.
        ContextInstaller.install(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(list.getBytes());
                    }
                };
            }
        });
        // With the pro app installed, the first entry is skipped and the second one fills the gift
        // part.
        PackageInfo info = new PackageInfo();
        info.packageName = GiftMenuTest.PRO;
        shadowOf(app.getPackageManager()).installPackage(info);
        show();
        AdsHelper.getInstance(main.getApplication()).getNativeAdLayout().removeAllViews();
        show();
        assertEquals("Other", ((TextView) sheet.findViewById(R.id.tv_title)).getText().toString());
        click(R.id.btn_install);
        assertEquals("other.app", shadowOf(main).getNextStartedActivity().getData().getQueryParameter("id"));
    }
}
