/*
 * Robolectric tests drive the settings screen through its row clicks and check both the views and
 * the default shared preferences the screen writes. Each test builds a fresh activity in setUp and
 * reads the same default preferences, so a value stored by a click is what a second activity built
 * in the same test shows. The dialog tests take the latest shown dialog from ShadowDialog, act on
 * its views, then check the stored key and the row's summary text.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cn.fenvaro.tools.soundmeter.dialog.DbWarningDialog;
import cn.fenvaro.tools.soundmeter.views.WarningMethodDialog;
import fenvaro.app.tools.soundmeter.noisedetector.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so every row is bound to its stored value before
        // any click.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * Reads a view's current text as a String; a ClassCastException follows if the id is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void everySwitchRowFlipsAndStoresItsKey() {
        // Each pair holds the clickable row and the switch inside it; the keys and defaults arrays
        // line up with it by index, so adding a row means adding to all three.
        int[][] rows = {
                {R.id.setting_ll_keep_screen_on, R.id.setting_sw_keep_screen_on},
                {R.id.setting_ll_save_audio_files, R.id.setting_sw_save_audio_files},
                {R.id.setting_ll_enable_warning, R.id.setting_sw_enable_warning},
                {R.id.setting_ll_view_records_after_saving, R.id.setting_sw_view_records_after_saving}};
        String[] keys = {"isScreenOn", "isMedia", "isEnableWarning", "isViewRecordsAfterSaving"};
        boolean[] defaults = {true, false, true, true};
        for (int i = 0; i < rows.length; i++) {
            SwitchCompat sw = activity.findViewById(rows[i][1]);
            assertEquals(keys[i], defaults[i], sw.isChecked());
            // The row is clicked, not the switch, and that must both flip the switch and write the
            // inverted value; reading with the default as fallback makes an unwritten key fail the
            // check.
            activity.findViewById(rows[i][0]).performClick();
            assertEquals(keys[i], !defaults[i], prefs.getBoolean(keys[i], defaults[i]));
            assertEquals(keys[i], !defaults[i], sw.isChecked());
        }
        // A new screen shows what was stored.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After the loop save-audio (default off) is on and keep-screen-on (default on) is off, so
        // the rebuilt screen must take both from the preferences, not from layout defaults.
        assertTrue(((SwitchCompat) again.findViewById(R.id.setting_sw_save_audio_files)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.setting_sw_keep_screen_on)).isChecked());
    }

    @Test
    public void dbRowOpensTheDialogAndStoresTheChosenValueUnderVibrate() {
        // With nothing stored the row shows 90dB.
        assertEquals("90dB", text(R.id.setting_tv_warning_db_value));
        activity.findViewById(R.id.setting_ll_warning_db_value).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DbWarningDialog && dialog.isShowing());
        SeekBar seekBar = dialog.findViewById(R.id.dialog_db_warning_seekbar);
        // 20 to 120 dB: the bar starts at 90 - 20 and ends at 120 - 20.
        assertEquals(70, seekBar.getProgress());
        assertEquals(100, seekBar.getMax());
        // Progress 65 plus the 20 dB floor gives 85, which the dialog shows without a unit.
        seekBar.setProgress(65);
        assertEquals("85", ((TextView) dialog.findViewById(R.id.dialog_db_warning_tv_warning_value)).getText().toString());
        dialog.findViewById(R.id.dialog_db_warning_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // The chosen level is stored as a float under the key vibrate, and the row then shows the
        // number followed by the db string resource.
        assertEquals(85f, prefs.getFloat("vibrate", 0f), 0f);
        assertEquals("85" + activity.getString(R.string.db), text(R.id.setting_tv_warning_db_value));
    }

    @Test
    public void methodRowStoresTheTickedMethodsAsHintMode() {
        activity.findViewById(R.id.setting_ll_warning_method).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WarningMethodDialog && dialog.isShowing());
        CheckBox vibrate = dialog.findViewById(R.id.dialog_warning_method_cb_vibrate);
        CheckBox voice = dialog.findViewById(R.id.dialog_warning_method_cb_voice);
        CheckBox onScreen = dialog.findViewById(R.id.dialog_warning_method_cb_interface);
        // The first load stores 24, the on-screen hint alone.
        assertEquals(24, prefs.getInt("hint_mode", 0));
        assertEquals(activity.getString(R.string.interface_hint), text(R.id.setting_tv_warning_method_des));
        assertTrue(onScreen.isChecked());
        assertFalse(vibrate.isChecked() || voice.isChecked());
        // Ticking vibrate and voice and unticking the on-screen box must, once OK is pressed,
        // store 23 and show the vibrate-and-voice summary.
        vibrate.performClick();
        voice.performClick();
        onScreen.performClick();
        dialog.findViewById(R.id.dialog_warning_method_tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(23, prefs.getInt("hint_mode", 0));
        assertEquals(activity.getString(R.string.vibrate_and_voice_hint), text(R.id.setting_tv_warning_method_des));
    }

    @Test
    public void dbAndMethodRowsAreDisabledWhileWarningIsOff() {
        // The level and method rows follow the enable-warning switch, whose default is on, so both
        // start enabled.
        assertTrue(activity.findViewById(R.id.setting_ll_warning_db_value).isEnabled());
        activity.findViewById(R.id.setting_ll_enable_warning).performClick();
        assertFalse(activity.findViewById(R.id.setting_ll_warning_db_value).isEnabled());
        assertFalse(activity.findViewById(R.id.setting_ll_warning_method).isEnabled());
        // A rebuilt screen must read the stored off value and disable both rows at once; clicking
        // the row again turns warning on and enables them.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.setting_ll_warning_db_value).isEnabled());
        assertFalse(again.findViewById(R.id.setting_ll_warning_method).isEnabled());
        again.findViewById(R.id.setting_ll_enable_warning).performClick();
        assertTrue(again.findViewById(R.id.setting_ll_warning_method).isEnabled());
    }
}
