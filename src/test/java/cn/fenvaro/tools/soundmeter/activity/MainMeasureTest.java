/*
 * Robolectric tests for the measuring side of the main screen. Each test opens MainActivity
 * through MainTestSupport and clicks the start, stop, calibrate, theme or screen buttons.
 * runService runs RecorderService on each intent the activity sends, and sample feeds the service
 * readings. The checks read the button labels, the dB, min, avg, max and time views, the warning
 * view, the vibrator, the preferences and the started activities. The action code that runService
 * returns shows which command each click sent: 100 after start or resume, 101 after pause, 102
 * after stop, and 203 after refresh.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.soundmeter.util.TimeFormat;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMeasureTest extends MainTestSupport {

    @Test
    public void firstStartAsksForMicrophoneAndNotificationsThenSamplesShowTheirValues() throws Exception {
        // Denying the microphone makes the start click ask for permissions instead of starting at
        // once.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        click(R.id.main_btn_start);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are requested in one request, with the microphone first.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The microphone is granted, notifications are refused.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only the microphone has to be granted for measuring to start; the refused notification
        // permission does not block it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(100, runService());
        assertEquals("Pause", text(R.id.main_btn_start));
        // Readings of 50 dB at 1000 ms and 70 dB at 2000 ms give a current value of 70, a minimum
        // of 50, a maximum of 70, an average of (50 + 70) / 2 = 60 and an elapsed time of 2000 ms.
        sample(1000, 50);
        sample(2000, 70);
        assertEquals("70 dB", text(R.id.main_tv_db));
        assertEquals("MIN 50", text(R.id.main_tv_min));
        assertEquals("AVG 60", text(R.id.main_tv_avg));
        assertEquals("MAX 70", text(R.id.main_tv_max));
        assertEquals(TimeFormat.formatDuration(2000), text(R.id.main_tv_time));
    }

    @Test
    public void pauseResumeAndStopChangeTheScreenAndStopAddsTheRecord() throws Exception {
        open();
        click(R.id.main_btn_start);
        runService();
        // A second click on the same button pauses, and a third click resumes.
        click(R.id.main_btn_start);
        assertEquals(101, runService());
        assertEquals("Resume", text(R.id.main_btn_start));
        click(R.id.main_btn_start);
        assertEquals(100, runService());
        assertEquals("Pause", text(R.id.main_btn_start));
        sample(1000, 60);
        click(R.id.main_btn_stop);
        assertEquals(102, runService());
        assertEquals("Start", text(R.id.main_btn_start));
        assertFalse(activity.findViewById(R.id.main_btn_stop).isEnabled());
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        // Two items are one new record plus the list's extra item; compare the single item left
        // after refresh below.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void overTheThresholdTheChosenWarningShows() throws Exception {
        // The 80 stored under "vibrate" is the threshold: a 79 dB reading leaves the warning
        // hidden, and an 85 dB reading shows it.
        prefs.edit().putFloat("vibrate", 80).putInt("hint_mode", 25).apply();
        open();
        click(R.id.main_btn_start);
        runService();
        sample(1000, 79);
        assertEquals(View.GONE, activity.findViewById(R.id.main_tv_warning).getVisibility());
        sample(1200, 85);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_tv_warning).getVisibility());
        // The warning also vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void themeSwitchReopensTheMainScreenOnADarkWindow() throws Exception {
        open();
        click(R.id.main_sw_theme);
        later(100);
        // The switch stores "isLight" as false, and the second open reads it back.
        assertFalse(prefs.getBoolean("isLight", true));
        open();
        int background = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        // A luminance below 0.2 shows that the window background is dark.
        assertTrue(Color.luminance(background) < 0.2f);
    }

    @Test
    public void calibrationIsStoredAndAddedToTheNextSampleButRefusedWhilePaused() throws Exception {
        open();
        click(R.id.main_btn_calibrate);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three plus clicks and one minus click leave 2, so the 50 dB reading below shows as 52.
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.dialog_calibrate_btn_plus).performClick();
        }
        dialog.findViewById(R.id.dialog_calibrate_btn_minus).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        assertEquals(2f, prefs.getFloat("calibrateValue", 0), 0);
        click(R.id.main_btn_start);
        runService();
        sample(1000, 50);
        assertEquals("52 dB", text(R.id.main_tv_db));
        // This click pauses, and calibration is refused while paused.
        click(R.id.main_btn_start);
        runService();
        click(R.id.main_btn_calibrate);
        assertEquals(app.getString(R.string.can_not_calibrate_when_pause), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheirScreens() throws Exception {
        open();
        // The buttons and screens are matched by index; each click must start the screen at the
        // same index.
        int[] buttons = {R.id.main_btn_settings, R.id.main_btn_backup, R.id.main_btn_remove_ads};
        Class<?>[] screens = {SettingActivity.class, BackupAndRestoreActivity.class, RemoveAdsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refreshDiscardsTheMeasurement() throws Exception {
        open();
        click(R.id.main_btn_start);
        runService();
        sample(1000, 70);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(203, runService());
        assertEquals("Start", text(R.id.main_btn_start));
        assertEquals("0 dB", text(R.id.main_tv_db));
        // Refresh adds no record, so the list keeps only its extra item.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.main_recycler_view)).getAdapter().getItemCount());
    }
}
