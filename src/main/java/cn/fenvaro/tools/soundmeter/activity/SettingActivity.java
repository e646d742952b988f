/*
 * Settings screen for the sound meter: it reads stored preferences into fields, draws them in a
 * light or dark palette, and writes each change back as soon as a row is tapped. onCreate binds
 * every view first. setupListeners then loads preferences, applies theme colors, sets up the
 * toolbar, fills the value views and dims the warning rows, and only after that registers this
 * activity as the click listener. One onClick handles every row: it flips a boolean field and
 * persists it at once, or opens a dialog whose callback (saveWarningDb, saveHintMode) stores the
 * chosen value and refreshes its text.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import statusbar.StatusBarHelper;

import app.soundmeter.util.DrawableTintUtils;

import cn.fenvaro.tools.soundmeter.dialog.DbWarningDialog;
import cn.fenvaro.tools.soundmeter.views.WarningMethodDialog;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import promotion.GiftAdHelper;

import recommend.AppRecommend;

import net.fenvaro.android.xmlparser.PrivacyActivity;
import net.fenvaro.android.xmlparser.feedback.FeedbackActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import androidx.core.content.res.ResourcesCompat;

import pro.ProStatus;

public class SettingActivity extends BaseActivity {

    private ScrollView scrollView;
    /**
     * Row containers are the click targets; onClick tells them apart by reference, except the
     * warning rows, which it matches by id.
     */
    private LinearLayout saveAudioLayout, keepScreenOnLayout, enableWarningLayout, warningDbLayout, warningMethodLayout, viewRecordsLayout;
    private SwitchCompat saveAudioSwitch, keepScreenOnSwitch, viewRecordsSwitch, enableWarningSwitch;
    private TextView saveAudioTitle, keepScreenOnTitle, enableWarningTitle, warningDbTitle, warningDbSubtitle, viewRecordsTitle;
    private TextView saveAudioIntro, keepScreenOnIntro, enableWarningIntro, viewRecordsSub, warningDbValue, warningMethodDesc, warningMethodView;
    private TextView privacyPolicyText, checkUpdateText, feedbackText;
    private View dividerOne, dividerTwo, dividerThree, dividerFour, dividerFive, dividerSix, dividerSeven, dividerEight;

    private Toolbar toolbar;
    private GiftSwitchView giftView;

    /**
     * Cached copies of stored preferences, filled by loadPreferences; each toggle flips the field,
     * writes it and updates the switch, so field and stored value stay in step.
     */
    private boolean screenOnEnabled;
    private boolean saveAudioEnabled;
    private boolean warningEnabled;
    private boolean voiceEnabled;
    private boolean vibrateEnabled;
    /**
     * Kept as a float under the key "vibrate", while the dB dialog works in ints, so (int)
     * truncates, e.g. 90.7f is offered as 90.
     */
    private float warningDb;
    /**
     * A code from 21 to 27 that updateHintModeText turns into a description; any other value
     * leaves the text as it was.
     */
    private int hintMode;
    private boolean viewRecordsEnabled;
    private boolean lightTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindViews must come before setupListeners, because everything setupListeners calls
        // dereferences the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_setting);
        bindViews();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu resource is reused here, so its refresh action is hidden on this
        // screen.
        menu.findItem(R.id.action_refresh).setVisible(false);
        MenuItem giftItem = menu.findItem(R.id.ml_menu_gift);
        // The gift item shows only if recommendations are enabled, the gift is not disabled and
        // this is not the pro version; giftView was created in initToolbar during onCreate.
        if (AppRecommend.isRecommendEnabled(this) && !GiftAdHelper.isGiftDisabled() && !ProStatus.isProVersion()) {
            giftItem.setVisible(true);
            GiftAdHelper.showGiftMenuItem(this, giftItem, giftView);
        } else {
            giftItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // giftView is assigned only in initToolbar, so it is checked before release.
        if (giftView != null) {
            giftView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupListeners() {

        // Order matters: loadPreferences fills lightTheme and the cached values, which
        // applyThemeColors, refreshValueViews and updateWarningTextColors all read.
        setMiuiDarkStatusBar(this, true);
        loadPreferences();
        applyThemeColors();
        initToolbar();
        refreshValueViews();
        updateWarningTextColors(warningEnabled);
        // Listeners are attached last, so a click only ever acts on fields that are already
        // loaded.
        saveAudioLayout.setOnClickListener(this);
        keepScreenOnLayout.setOnClickListener(this);
        enableWarningLayout.setOnClickListener(this);
        warningDbLayout.setOnClickListener(this);
        warningMethodLayout.setOnClickListener(this);
        viewRecordsLayout.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        checkUpdateText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
    }

    private void loadPreferences() {

        // Defaults apply when a key was never written: screen on, audio saving off, warning on,
        // vibrate and voice off.
        screenOnEnabled = preferences.getBoolean("isScreenOn", true);
        saveAudioEnabled = preferences.getBoolean("isMedia", false);
        warningEnabled = preferences.getBoolean("isEnableWarning", true);
        vibrateEnabled = preferences.getBoolean("isEnableVibrate", false);
        voiceEnabled = preferences.getBoolean("isEnableVoice", false);
        // The warning threshold defaults to 90 dB.
        warningDb = preferences.getFloat("vibrate", 90.0f);
        hintMode = preferences.getInt("hint_mode", 24);
        // One-time migration, since the flag defaults to true: the old vibrate and voice flags
        // pick the code, e.g. vibrate true and voice false gives 25, and both false gives 24.
        boolean isResetHintMode = preferences.getBoolean("is_reset_hint_mode", true);
        if (isResetHintMode) {
            // Derive the hint mode once from the older vibrate/voice flags
            if (vibrateEnabled) {
                if (voiceEnabled) {
                    hintMode = 27;
                } else {
                    hintMode = 25;
                }
            } else {
                if (voiceEnabled) {
                    hintMode = 26;
                } else {
                    hintMode = 24;
                }
            }
            // Clearing the flag keeps later launches from overwriting a hint_mode chosen through
            // saveHintMode; the two values go through separate apply calls.
            preferences.edit().putBoolean("is_reset_hint_mode", false).apply();
            preferences.edit().putInt("hint_mode", hintMode).apply();
        }
        viewRecordsEnabled = preferences.getBoolean("isViewRecordsAfterSaving", true);

        // Theme preference
        lightTheme = preferences.getBoolean("isLight", true);
    }

    private void refreshValueViews() {

        // db
        String dbValue = String.valueOf(warningDb);
        // Drops the fraction for display: 90.0f becomes "90.0", the point is at index 2, and the
        // text is "90dB"; with no point the whole string is kept.
        int pointIndex = dbValue.contains(".") ? dbValue.indexOf(".") : dbValue.length();
        dbValue = dbValue.substring(0, pointIndex);
        warningDbValue.setText(dbValue + "dB");
        // audio
        String mediaAbsolutePath = getExternalFilesDir("sound_meter").getAbsolutePath();
        saveAudioIntro.setText(mediaAbsolutePath);
        // warning method
        updateHintModeText();
        // Switches only mirror the fields; taps are handled on the surrounding row layouts.
        keepScreenOnSwitch.setChecked(screenOnEnabled);
        saveAudioSwitch.setChecked(saveAudioEnabled);
        enableWarningSwitch.setChecked(warningEnabled);
        viewRecordsSwitch.setChecked(viewRecordsEnabled);
    }

    private void bindViews() {
        // Only looks up views; adContainer is an inherited field filled here alongside the others.
        scrollView = findViewById(R.id.setting_scrollv_contain);
        // save audio
        saveAudioLayout = findViewById(R.id.setting_ll_save_audio_files);
        saveAudioSwitch = findViewById(R.id.setting_sw_save_audio_files);
        saveAudioTitle = findViewById(R.id.setting_tv_save_audio_files);
        saveAudioIntro = findViewById(R.id.setting_tv_save_audio_files_intro);
        // keep screen on
        keepScreenOnLayout = findViewById(R.id.setting_ll_keep_screen_on);
        keepScreenOnSwitch = findViewById(R.id.setting_sw_keep_screen_on);
        keepScreenOnTitle = findViewById(R.id.setting_tv_keep_screen_on);
        keepScreenOnIntro = findViewById(R.id.setting_tv_keep_screen_on_intro);
        // warning
        enableWarningLayout = findViewById(R.id.setting_ll_enable_warning);
        enableWarningSwitch = findViewById(R.id.setting_sw_enable_warning);
        enableWarningTitle = findViewById(R.id.setting_tv_enable_warning);
        enableWarningIntro = findViewById(R.id.setting_tv_enable_warning_intro);
        // db
        warningDbLayout = findViewById(R.id.setting_ll_warning_db_value);
        warningDbValue = findViewById(R.id.setting_tv_warning_db_value);
        warningDbTitle = findViewById(R.id.setting_tv_warning_db_value_title);
        warningDbSubtitle = findViewById(R.id.setting_tv_warning_db_value_title_sub);
        // warning method
        warningMethodLayout = findViewById(R.id.setting_ll_warning_method);
        warningMethodView = findViewById(R.id.setting_tv_warning_method);
        warningMethodDesc = findViewById(R.id.setting_tv_warning_method_des);
        // records
        viewRecordsLayout = findViewById(R.id.setting_ll_view_records_after_saving);
        viewRecordsSwitch = findViewById(R.id.setting_sw_view_records_after_saving);
        viewRecordsTitle = findViewById(R.id.setting_tv_view_records_after_saving);
        viewRecordsSub = findViewById(R.id.setting_tv_view_records_after_saving_sub);
        privacyPolicyText = findViewById(R.id.setting_tv_privacy_policy);
        checkUpdateText = findViewById(R.id.setting_tv_check_update);
        feedbackText = findViewById(R.id.setting_tv_feedback);

        dividerOne = findViewById(R.id.setting_v_divider_one);
        dividerTwo = findViewById(R.id.setting_v_divider_two);
        dividerThree = findViewById(R.id.setting_v_divider_three);
        dividerFour = findViewById(R.id.setting_v_divider_four);
        dividerFive = findViewById(R.id.setting_v_divider_five);
        dividerSix = findViewById(R.id.setting_v_divider_six);
        dividerSeven = findViewById(R.id.setting_v_divider_seven);
        dividerEight = findViewById(R.id.setting_v_divider_eight);
        toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.fl_google_ad);
    }

    @Override
    public void onClick(View v) {
        // Clicks reach here because setupListeners registers this activity on each row and text
        // link.
        if (v == keepScreenOnLayout) {
            screenOnEnabled = !screenOnEnabled;
            preferences.edit().putBoolean("isScreenOn", screenOnEnabled).apply();
            keepScreenOnSwitch.setChecked(screenOnEnabled);
        } else if (v == saveAudioLayout) {
            saveAudioEnabled = !saveAudioEnabled;
            preferences.edit().putBoolean("isMedia", saveAudioEnabled).apply();
            saveAudioSwitch.setChecked(saveAudioEnabled);
        } else if (v == warningDbLayout) {
            showDbWarningDialog();
        } else if (v == privacyPolicyText) {
            PrivacyActivity.start(SettingActivity.this);
        } else if (v == checkUpdateText) {
            GiftAdHelper.checkUpdate(this);
        } else if (v == feedbackText) {
            // Set feedback themeType
            int themeType = lightTheme ? 1 : 2;
            FeedbackActivity.start(SettingActivity.this, themeType);
        } else if (v == viewRecordsLayout) {
            viewRecordsEnabled = !viewRecordsEnabled;
            preferences.edit().putBoolean("isViewRecordsAfterSaving", viewRecordsEnabled).apply();
            viewRecordsSwitch.setChecked(viewRecordsEnabled);
        } else {
            // The enable-warning and warning-method rows are matched by resource id instead of by
            // field reference.
            switch (v.getId()) {
                case R.id.setting_ll_enable_warning: {
                    // If neither vibrate nor voice is set, vibrate is stored as true before the
                    // toggle; this also runs when the warning is turned off, and hintMode is not
                    // changed.
                    if (!vibrateEnabled && !voiceEnabled) {
                        vibrateEnabled = true;
                        preferences.edit().putBoolean("isEnableVibrate", vibrateEnabled).apply();
                    }
                    warningEnabled = !warningEnabled;
                    enableWarningSwitch.setChecked(warningEnabled);
                    preferences.edit().putBoolean("isEnableWarning", warningEnabled).apply();
                    // Re-enables or disables the dependent dB and method rows and recolors their
                    // text to match the new state.
                    updateWarningTextColors(warningEnabled);
                    break;
                }
                case R.id.setting_ll_warning_method: {
                    // The dialog opens with the current theme and hintMode; the chosen mode comes
                    // back through saveHintMode.
                    WarningMethodDialog warningMethodDialog = new WarningMethodDialog(this, lightTheme, hintMode);
                    warningMethodDialog.show();
                    warningMethodDialog.setOnHintModeSelectedListener(this::saveHintMode);
                    break;
                }
            }
        }
    }

    /**
     * Updates the field, refreshes the description, stores hint_mode and confirms with a short
     * toast.
     */
    private void saveHintMode(int hintMode) {
        this.hintMode = hintMode;
        updateHintModeText();
        preferences.edit().putInt("hint_mode", this.hintMode).apply();
        Toast.makeText(this, getString(R.string.save_successfully), Toast.LENGTH_SHORT).show();
    }

    private void showDbWarningDialog() {
        // The dialog starts at the truncated current threshold and hands the chosen value to
        // saveWarningDb.
        DbWarningDialog dbWarningDialog = new DbWarningDialog(this, lightTheme, (int) warningDb, this::saveWarningDb);
        dbWarningDialog.show();
    }

    private void saveWarningDb(int db) {
        warningDb = db;
        // Stored back as a float under "vibrate"; the label uses the R.string.db suffix instead of
        // the "dB" literal used in refreshValueViews.
        preferences.edit().putFloat("vibrate", warningDb).apply();
        warningDbValue.setText(db + getResources().getString(R.string.db));
    }

    /**
     * setEnabled(false) on the two rows stops their clicks from reaching onClick, so threshold and
     * method can only change while warnings are on.
     */
    private void updateWarningTextColors(boolean warningEnabled) {
        warningDbLayout.setEnabled(warningEnabled);
        warningMethodLayout.setEnabled(warningEnabled);
        // Each palette has an enabled/disabled color pair, e.g. in light mode an enabled title
        // uses setting_white_text_enable_color and a disabled one drops to
        // setting_sub_white_text_enable_color; subtitles step down one level further.
        if (lightTheme) {
            warningDbTitle.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_white_text_enable_color : R.color.setting_sub_white_text_enable_color));
            warningDbSubtitle.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_sub_white_text_enable_color : R.color.setting_sub_white_text_disable_color));
            warningDbValue.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_white_text_enable_color : R.color.setting_sub_white_text_enable_color));
            warningMethodView.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_white_text_enable_color : R.color.setting_sub_white_text_enable_color));
            warningMethodDesc.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_white_text_enable_color : R.color.setting_sub_white_text_enable_color));
        } else {
            warningDbTitle.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.white : R.color.setting_sub_white_text_enable_color));
            warningDbSubtitle.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.setting_sub_white_text_enable_color : R.color.setting_sub_white_text_disable_color));
            warningDbValue.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.white : R.color.setting_sub_white_text_enable_color));
            warningMethodView.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.white : R.color.setting_sub_white_text_enable_color));
            warningMethodDesc.setTextColor(ContextCompat.getColor(this, warningEnabled ? R.color.white : R.color.setting_sub_white_text_enable_color));
        }
    }

    /**
     * Codes are compared one by one, so their order does not matter; 21 shows vibrate, 22 voice,
     * 23 vibrate and voice, 24 interface only, and 25 to 27 add the interface hint to vibrate,
     * voice or both.
     */
    private void updateHintModeText() {
        if (hintMode == 21) {
            warningMethodDesc.setText(R.string.vibrate);
        } else if (hintMode == 22) {
            warningMethodDesc.setText(R.string.voice);
        } else if (hintMode == 24) {
            warningMethodDesc.setText(R.string.interface_hint);
        } else if (hintMode == 23) {
            warningMethodDesc.setText(R.string.vibrate_and_voice_hint);
        } else if (hintMode == 25) {
            warningMethodDesc.setText(R.string.vibrate_and_interface_hint);
        } else if (hintMode == 26) {
            warningMethodDesc.setText(R.string.voice_and_interface_hint);
        } else if (hintMode == 27) {
            warningMethodDesc.setText(R.string.vibrate_and_voice_and_interface_hint);
        }
    }

    /**
     * Both branches make the status bar translucent through StatusBarHelper, then set explicit bar
     * colors and restyle the toolbar, texts and the eight dividers for the chosen palette.
     */
    private void applyThemeColors() {

        if (lightTheme) {
            StatusBarHelper.setTranslucent(this, 0, null);
            StatusBarHelper.setLightMode(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.light_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.light_background_content));
            // The light status bar and light navigation bar flags give dark system icons against
            // the light background colors set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            toolbar.setTitleTextColor(Color.BLACK);
            // The back icon is tinted to the same color as the toolbar title, black in light mode
            // and white in dark mode.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.BLACK));
            toolbar.setBackgroundColor(getResources().getColor(R.color.light_background));
            scrollView.setBackgroundResource(R.color.light_background_content);

            // text color
            saveAudioTitle.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            keepScreenOnTitle.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            enableWarningTitle.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            viewRecordsTitle.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            privacyPolicyText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            checkUpdateText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            feedbackText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));

            saveAudioIntro.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            keepScreenOnIntro.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            enableWarningIntro.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            viewRecordsSub.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));

            dividerOne.setBackgroundResource(R.color.light_divider);
            dividerTwo.setBackgroundResource(R.color.light_divider);
            dividerThree.setBackgroundResource(R.color.light_divider);
            dividerFour.setBackgroundResource(R.color.light_divider);
            dividerFive.setBackgroundResource(R.color.light_divider);
            dividerSix.setBackgroundResource(R.color.light_divider);
            dividerSeven.setBackgroundResource(R.color.light_divider);
            dividerEight.setBackgroundResource(R.color.light_divider);
        } else {
            StatusBarHelper.setTranslucent(this, 0, null);
            StatusBarHelper.setDarkMode(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background_content));
            // Dark mode drops the light-bar flags and sets layout-stable and hide-navigation
            // layout flags instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.WHITE));
            scrollView.setBackgroundResource(R.color.dark_background_content);

            // text color
            saveAudioTitle.setTextColor(Color.WHITE);
            keepScreenOnTitle.setTextColor(Color.WHITE);
            enableWarningTitle.setTextColor(Color.WHITE);
            viewRecordsTitle.setTextColor(Color.WHITE);
            privacyPolicyText.setTextColor(Color.WHITE);
            checkUpdateText.setTextColor(Color.WHITE);
            feedbackText.setTextColor(Color.WHITE);

            saveAudioIntro.setTextColor(getResources().getColor(R.color.setting_sub_drak_text_enable_color));
            keepScreenOnIntro.setTextColor(getResources().getColor(R.color.setting_sub_drak_text_enable_color));
            enableWarningIntro.setTextColor(getResources().getColor(R.color.setting_sub_drak_text_enable_color));
            viewRecordsSub.setTextColor(getResources().getColor(R.color.setting_sub_drak_text_enable_color));

            dividerOne.setBackgroundResource(R.color.dark_divider);
            dividerTwo.setBackgroundResource(R.color.dark_divider);
            dividerThree.setBackgroundResource(R.color.dark_divider);
            dividerFour.setBackgroundResource(R.color.dark_divider);
            dividerFive.setBackgroundResource(R.color.dark_divider);
            dividerSix.setBackgroundResource(R.color.dark_divider);
            dividerSeven.setBackgroundResource(R.color.dark_divider);
            dividerEight.setBackgroundResource(R.color.dark_divider);

            // Only the dark branch applies a theme style; the light branch keeps the one the
            // activity already has.
            setTheme(R.style.AppThemeDark);
        }
    }

    private void initToolbar() {
        // setSupportActionBar must run before getSupportActionBar, which otherwise has no toolbar
        // to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        // The toolbar's navigation icon acts as back, through onNavigationClicked.
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        // The gift layout is inflated with no parent; only its iv_gift_cover view is kept, as
        // giftView, for onCreateOptionsMenu to hand to GiftAdHelper.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_gift_item, null);
        giftView = view.findViewById(R.id.iv_gift_cover);
    }

    private void onNavigationClicked(View view) {
        // Leaves the screen the same way as the system back button; settings are already saved,
        // since each change is applied when it is made.
        onBackPressed();
    }

}
