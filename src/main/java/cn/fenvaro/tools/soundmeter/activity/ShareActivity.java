/*
 * Shows a summary of one sound-level recording (title, min/avg/max, start time, duration, status)
 * taken from Intent extras, and lets the user share it as a rendered image or as the recorded
 * audio file. onCreate binds the views, then setupView reads the theme flag, colours the screen,
 * sets up the toolbar, loads the ad, reads the extras and fills the views. Taps on the two share
 * rows go to onClick, which applies a rate limit and a storage or media permission check chosen by
 * SDK level. The image path renders an off-screen layout to a bitmap, saves it as WebP under
 * app-specific storage and sends it through a chooser; the audio path wraps the extra's file path
 * in a shareable URI. Denied permissions come back to onRequestPermissionsResult, which either
 * shows a retry dialog or a dialog that opens the app's settings.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import promotion.GiftAdHelper;

import app.soundmeter.util.DrawableTintUtils;
import app.soundmeter.util.PermissionGroups;
import app.soundmeter.util.RateLimiter;
import app.soundmeter.util.RestoreIntentUtils;
import app.soundmeter.util.ScreenUtils;
import app.soundmeter.util.TimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import androidx.core.content.res.ResourcesCompat;

import statusbar.StatusBarHelper;
import recommend.AppRecommend;
import pro.ProStatus;

/**
 * 分享界面，图片or音频
 */
public class ShareActivity extends BaseActivity {
    /**
     * Rows for the two share actions and their icon and label views; both rows use this activity
     * as click listener, and their colours and icons are switched by applyThemeColors.
     */
    private LinearLayout shareDataLayout, audioFileLayout;
    private ImageView shareDataIcon, audioFileIcon;
    private TextView shareDataText, audioFileText;
    private View divider;
    private Toolbar toolbar;
    private LinearLayout contentBox;
    private LinearLayout bottomLayout;
    private ConstraintLayout contentLayout;

    /**
     * Audio file path from the "share_path" extra; when it is null, bindData hides the audio row,
     * so onClick's audio branch only runs for a visible row.
     */
    private String sharePath;

    /**
     * Title from the "share_title" extra; it is shown on screen and in the rendered share image,
     * and a missing extra gives null, which a TextView shows as empty text.
     */
    private String shareTitle;

    private String shareStatus;
    /**
     * Sound-level statistics from float extras that default to 0; they are shown cast to int,
     * which truncates toward zero, so 65.8 is shown as "65".
     */
    private float minValue;
    private float avgValue;
    private float maxValue;
    /**
     * Start time and duration from long extras that default to 0; both are turned into text only
     * through TimeFormat.
     */
    private long startTime;
    private long duration;
    private TextView titleText, minText, minDesText;
    private TextView avgText, avgDesText;
    private TextView maxText, maxDesText;
    private TextView startTimeText, startTimeDesText;
    private TextView durationText, durationDesText;
    private TextView statusText, statusDesText;
    private TextView appIntroText;
    /**
     * Theme flag from the "isLight" preference, defaulting to true; it picks the colour set both
     * for this screen and for the off-screen layout drawn into the share image.
     */
    private boolean light;
    private boolean shared = false;
    private SharedPreferences themePreferences;
    /**
     * Gift icon view taken from a separately inflated toolbar layout in bindViews; it is handed to
     * GiftAdHelper when the menu is built and released in onDestroy.
     */
    private GiftSwitchView giftView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews because findViewById only finds views of the
        // inflated layout, and bindViews must come before setupView because setupView colours and
        // fills those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        bindViews();
        setupView();


    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared main menu; the refresh action is hidden because it has no use on this
        // screen.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_refresh).setVisible(false);
        MenuItem menuItemGift = menu.findItem(R.id.ml_menu_gift);

        // The gift item is shown only when all three checks pass: recommendations enabled, gift
        // not disabled and not the pro version; otherwise it is hidden.
        if (AppRecommend.isRecommendEnabled(this) && !GiftAdHelper.isGiftDisabled() && !ProStatus.isProVersion()) {
            menuItemGift.setVisible(true);
            GiftAdHelper.showGiftMenuItem(ShareActivity.this, menuItemGift, giftView);
        } else {
            menuItemGift.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // giftView comes from findViewById in bindViews, so the guard skips release when that
        // lookup found nothing.
        if (giftView != null) {
            giftView.release();
        }

    }

    private void setupView() {
        // The order here matters: light is read before applyThemeColors uses it, and
        // readIntentExtras must run before bindData, which reads the fields it sets.
        themePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        light = themePreferences.getBoolean("isLight", true);
        applyThemeColors();
        setupToolbar();
        // Ad loading comes from BaseActivity and uses adContainer, which bindViews assigns but
        // this class does not declare, so it is inherited.
        loadBannerAd();
        readIntentExtras();
        bindData();
        // Both rows pass this activity as listener, so every tap on them ends in the onClick
        // override below.
        shareDataLayout.setOnClickListener(this);
        audioFileLayout.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = findViewById(R.id.share_toolbar);
        contentLayout = findViewById(R.id.share_cl_content);
        contentBox = findViewById(R.id.share_ll_content);
        bottomLayout = findViewById(R.id.share_ll_bottom);
        shareDataLayout = findViewById(R.id.share_ll_share_data);
        shareDataText = findViewById(R.id.share_tv_share_data);
        shareDataIcon = findViewById(R.id.share_iv_share_data);
        audioFileLayout = findViewById(R.id.share_ll_share_audio_file);
        audioFileText = findViewById(R.id.share_tv_share_audio_file);
        audioFileIcon = findViewById(R.id.share_iv_share_audio_file);
        titleText = findViewById(R.id.share_tv_title);
        minText = findViewById(R.id.share_tv_min);
        minDesText = findViewById(R.id.share_tv_min_des);
        avgText = findViewById(R.id.share_tv_avg);
        avgDesText = findViewById(R.id.share_tv_avg_des);
        maxText = findViewById(R.id.share_tv_max);
        maxDesText = findViewById(R.id.share_tv_max_des);

        startTimeText = findViewById(R.id.share_tv_start_time);
        startTimeDesText = findViewById(R.id.share_tv_start_time_des);
        durationText = findViewById(R.id.share_tv_duration);
        durationDesText = findViewById(R.id.share_tv_duration_des);
        statusText = findViewById(R.id.share_tv_status);
        statusDesText = findViewById(R.id.share_tv_status_des);

        appIntroText = findViewById(R.id.share_tv_app_intro_des);
        divider = findViewById(R.id.share_v_divider);
        adContainer = findViewById(R.id.fl_google_ad);
        // The gift layout is inflated with a null parent and never attached to this screen; only
        // its gift view is kept.
        View menuView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.layout_toolbar_gift_item, null);
        giftView = menuView.findViewById(R.id.iv_gift_cover);
    }

    private void readIntentExtras() {
        // Extra keys must match the ones used by the launching code; a missing string extra gives
        // null and a missing number gives the default 0.
        sharePath = getIntent().getStringExtra("share_path");

        shareTitle = getIntent().getStringExtra("share_title");
        shareStatus = getIntent().getStringExtra("share_status");
        minValue = getIntent().getFloatExtra("share_min", 0);
        avgValue = getIntent().getFloatExtra("share_avg", 0);
        maxValue = getIntent().getFloatExtra("share_max", 0);
        startTime = getIntent().getLongExtra("share_start_time", 0);
        duration = getIntent().getLongExtra("share_duration", 0);
    }

    /**
     * 加载主题颜色
     */
    private void applyThemeColors() {
        // The light branch sets the light status and navigation bar flags so system icons are
        // drawn dark on the light bars; the dark branch replaces the flags with layout-stable and
        // hide-navigation flags.
        if (light) {
            // StatusBarHelper runs first and the window colours set next override the status bar
            // colour it applied.
            StatusBarHelper.setColor(this, 0, null);
            StatusBarHelper.setTransparent(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.light_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.light_background_content));
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            toolbar.setTitleTextColor(Color.BLACK);
            // The back arrow is tinted to match the toolbar title colour, black here and white in
            // the dark branch.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.BLACK));
            toolbar.setBackgroundColor(getResources().getColor(R.color.light_background));
            contentLayout.setBackgroundResource(R.color.light_background_content);
            contentBox.setBackgroundResource(R.drawable.recorder_data_share_bg_white);
            bottomLayout.setBackgroundResource(R.color.light_background);

            // Values and labels use the primary text colour; the description labels below use the
            // grey colour of the chosen theme.
            shareDataText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            audioFileText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));

            titleText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            minText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            avgText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            maxText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            startTimeText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            durationText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            statusText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));

            minDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            avgDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            maxDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            startTimeDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            durationDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            statusDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));

            appIntroText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));

            shareDataIcon.setImageResource(R.drawable.ic_share_photo_black);
            audioFileIcon.setImageResource(R.drawable.ic_share_audio_black);
            divider.setBackgroundResource(R.color.light_divider);
        } else {
            StatusBarHelper.setColor(this, 0, null);
            StatusBarHelper.setTransparent(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background_content));
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.WHITE));
            contentLayout.setBackgroundResource(R.color.dark_background_content);
            contentBox.setBackgroundResource(R.drawable.recorder_data_share_bg_black);
            bottomLayout.setBackgroundResource(R.color.dark_background);

            shareDataText.setTextColor(getResources().getColor(R.color.white));
            audioFileText.setTextColor(getResources().getColor(R.color.white));

            titleText.setTextColor(getResources().getColor(R.color.white));
            minText.setTextColor(getResources().getColor(R.color.white));
            avgText.setTextColor(getResources().getColor(R.color.white));
            maxText.setTextColor(getResources().getColor(R.color.white));
            startTimeText.setTextColor(getResources().getColor(R.color.white));
            durationText.setTextColor(getResources().getColor(R.color.white));
            statusText.setTextColor(getResources().getColor(R.color.white));

            minDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            avgDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            maxDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            startTimeDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            durationDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            statusDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));

            appIntroText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));

            shareDataIcon.setImageResource(R.drawable.ic_share_photo_white);
            audioFileIcon.setImageResource(R.drawable.ic_share_audio_white);
            divider.setBackgroundResource(R.color.share_data_divider_dark);
            // Only the dark branch changes the activity theme; the light branch keeps the theme
            // the activity started with.
            setTheme(R.style.AppThemeDark);

        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.share));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar because setSupportActionBar ran on
        // the line before; home-as-up shows the navigation arrow handled by onBackClick.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onBackClick);

    }

    private void onBackClick(View view) {
        // The toolbar arrow behaves like the system back button.
        onBackPressed();
    }

    private void bindData() {
        // Without an audio path there is nothing to send as audio, so the row is removed from the
        // layout rather than disabled.
        if (sharePath == null) {
            audioFileLayout.setVisibility(View.GONE);
        }
        titleText.setText(shareTitle);
        // The same int truncation and TimeFormat calls are used in createShareBitmap, so the
        // screen and the shared image show the same text.
        minText.setText(String.valueOf((int) minValue));
        avgText.setText(String.valueOf((int) avgValue));
        maxText.setText(String.valueOf((int) maxValue));
        startTimeText.setText(TimeFormat.formatTime(startTime));
        durationText.setText(TimeFormat.formatDuration(duration));
        statusText.setText(shareStatus);
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        // Renders, saves, checks and sends the image; a null path from saveBitmap or a missing
        // file ends with the sharing_failed toast and nothing is sent.
        Bitmap bitmap = createShareBitmap();
        //存储
        String bitmapPath = saveBitmap(bitmap, false);
        if (bitmapPath == null) {
            Toast.makeText(this, R.string.sharing_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(bitmapPath);
        // Checks that the saved file is actually on disk before exposing a URI to another app.
        if (!file.exists()) {
            Toast.makeText(this, R.string.sharing_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        // getShareUri gives a content URI from Android N on and a file URI before that.
        share_intent.putExtra(Intent.EXTRA_STREAM, getShareUri(file));
        share_intent.setType("image/*");
        Intent chooser = Intent.createChooser(share_intent, getString(R.string.share));
        // The chooser is started only if some app can handle an image send; otherwise the tap ends
        // silently with the file already saved.
        if (share_intent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        }
    }

    public Uri getShareUri(File actualFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", actualFile);
        }

        return Uri.fromFile(actualFile);
    }

    /**
     * Positive-button handler of showPermissionDialog; the dialog arguments are not used, and it
     * repeats onClick's check and asks again only when both permissions are still missing.
     */
    private void requestStoragePermissions(DialogInterface dialogInterface, int which) {
        // Below Android 13 (TIRAMISU) the legacy external storage permissions are checked; from 13
        // on, the separate image and audio media permissions are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int hasPhotoPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasAudioPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // A request is made only when both checks fail; if either one is granted, no request
            // is made.
            if (hasPhotoPermission != PackageManager.PERMISSION_GRANTED
                    && hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ShareActivity.this,
                        PermissionGroups.storagePermissions, 101);
            }
        } else {
            int hasPhotoPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_MEDIA_IMAGES);
            int hasAudioPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_MEDIA_AUDIO);
            if (hasPhotoPermission != PackageManager.PERMISSION_GRANTED
                    && hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ShareActivity.this,
                        PermissionGroups.imageAudioPermissions, 101);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // When RateLimiter reports throttling, the tap is ignored before any permission check or
        // share.
        if (RateLimiter.isThrottled()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int hasPhotoPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasAudioPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasPhotoPermission != PackageManager.PERMISSION_GRANTED
                    && hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                // The permission request is asynchronous and the result handler does not resume
                // sharing, so after granting the user has to tap the row again.
                ActivityCompat.requestPermissions(ShareActivity.this,
                        PermissionGroups.storagePermissions, 101);
                return;
            }
        } else {
            int hasPhotoPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_MEDIA_IMAGES);
            int hasAudioPermission = ContextCompat.checkSelfPermission(ShareActivity.this,
                    Manifest.permission.READ_MEDIA_AUDIO);
            if (hasPhotoPermission != PackageManager.PERMISSION_GRANTED
                    && hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ShareActivity.this,
                        PermissionGroups.imageAudioPermissions, 101);
                return;
            }
        }
        Uri uri;
        // Only the two share row ids trigger a share; any other id does nothing here after
        // super.onClick.
        switch (v.getId()) {
            case R.id.share_ll_share_data:
                shareImage();
                break;
            case R.id.share_ll_share_audio_file:
                // sharePath is non-null here because bindData hides this row when no path was
                // passed.
                uri = getShareUri(new File(sharePath));
                shareAudio(uri);
                break;
        }


    }

    /**
     * Explains why the permission is needed and asks again through requestStoragePermissions;
     * cancel just closes it.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.hint));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getString(R.string.storage_or_read_permission));
        alertDialog.setPositiveButton(getString(R.string.apply),
                (dialog, which) -> requestStoragePermissions(dialog, which)
        );
        alertDialog.setNegativeButton(getString(R.string.cancel), null);
        // Not cancelable, so back or an outside tap cannot dismiss it; the user has to pick a
        // button.
        alertDialog.setCancelable(false);
        alertDialog.create().show();
    }


    /**
     * 删除目录及目录下的文件
     *
     * @param path 要删除的目录的文件路径
     */
    public static void deletePath(String path) {
        File dir = new File(path);
        deleteRecursive(dir);
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Acts only on an existing directory, so a missing path or a plain file path does nothing;
        // files are deleted first and subdirectories recursively, then the directory itself,
        // because File.delete only removes an empty directory.
        if (fileOrDirectory != null && fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * 创建分享图片bitmap
     */
    private Bitmap createShareBitmap() {
        // 设置分享图固定宽高
        View root = View.inflate(this, R.layout.recording_data_layout, null);
        // These locals have the same names as the fields but point to views of the freshly
        // inflated off-screen layout, not to the visible screen.
        ConstraintLayout contentLayout = root.findViewById(R.id.recording_data_cl_content);
        LinearLayout contentBox = root.findViewById(R.id.recording_data_ll_content);
        LinearLayout bottomLayout = root.findViewById(R.id.recording_data_ll_bottom);

        TextView titleText = root.findViewById(R.id.recording_data_tv_title);
        TextView minText = root.findViewById(R.id.recording_data_tv_min);
        TextView minDesText = root.findViewById(R.id.recording_data_tv_min_des);
        TextView avgText = root.findViewById(R.id.recording_data_tv_avg);
        TextView avgDesText = root.findViewById(R.id.recording_data_tv_avg_des);
        TextView maxText = root.findViewById(R.id.recording_data_tv_max);
        TextView maxDesText = root.findViewById(R.id.recording_data_tv_max_des);


        TextView startTimeText = root.findViewById(R.id.recording_data_tv_start_time);
        TextView startTimeDesText = root.findViewById(R.id.recording_data_tv_start_time_des);
        TextView durationText = root.findViewById(R.id.recording_data_tv_duration);
        TextView durationDesText = root.findViewById(R.id.recording_data_tv_duration_des);
        TextView statusText = root.findViewById(R.id.recording_data_tv_status);
        TextView statusDesText = root.findViewById(R.id.recording_data_tv_status_des);

        TextView appIntroText = root.findViewById(R.id.recording_data_tv_app_intro_des);
        TextView qr_code_des_tv = root.findViewById(R.id.recording_data_tv_qr_code_des);

        ImageView googlePlay = root.findViewById(R.id.recording_data_iv_google_play);

        View dividerView = root.findViewById(R.id.recording_data_v_divider);

        // The colours mirror applyThemeColors, but the bottom bar and the dark background use
        // share-image colours (white bottom in light mode, share_data_bg_black in dark).
        if (light) {
            contentLayout.setBackgroundResource(R.color.light_background_content);
            contentBox.setBackgroundResource(R.drawable.recorder_data_share_bg_white);

            bottomLayout.setBackgroundResource(R.color.white);


            titleText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            minText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            avgText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            maxText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            startTimeText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            durationText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            statusText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));

            minDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            avgDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            maxDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            startTimeDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            durationDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            statusDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));

            appIntroText.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            qr_code_des_tv.setTextColor(getResources().getColor(R.color.share_data_gray_text_white));
            googlePlay.setImageResource(R.drawable.ic_google_play);

            dividerView.setBackgroundResource(R.color.light_divider);
        } else {
            contentLayout.setBackgroundResource(R.color.share_data_bg_black);

            contentBox.setBackgroundResource(R.drawable.recorder_data_share_bg_black);
            bottomLayout.setBackgroundResource(R.color.share_data_bg_bottom_black);


            titleText.setTextColor(getResources().getColor(R.color.white));
            minText.setTextColor(getResources().getColor(R.color.white));
            avgText.setTextColor(getResources().getColor(R.color.white));
            maxText.setTextColor(getResources().getColor(R.color.white));
            startTimeText.setTextColor(getResources().getColor(R.color.white));
            durationText.setTextColor(getResources().getColor(R.color.white));
            statusText.setTextColor(getResources().getColor(R.color.white));

            minDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            avgDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            maxDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            startTimeDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            durationDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            statusDesText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));

            appIntroText.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            qr_code_des_tv.setTextColor(getResources().getColor(R.color.share_data_gray_text_dark));
            googlePlay.setImageResource(R.drawable.ic_google_play_white);

            dividerView.setBackgroundResource(R.color.dark_divider);
        }
        // Text is set after the colours and before measuring so the measured layout includes the
        // final text.
        titleText.setText(shareTitle);
        minText.setText(String.valueOf((int) minValue));
        avgText.setText(String.valueOf((int) avgValue));
        maxText.setText(String.valueOf((int) maxValue));
        startTimeText.setText(TimeFormat.formatTime(startTime));
        durationText.setText(TimeFormat.formatDuration(duration));
        statusText.setText(shareStatus);

        // The image is screen width by 90% of screen height; on a 1080 by 2400 screen, h is
        // (int)(2400 * 0.9) = 2160, giving a 1080 by 2160 image.
        int w = ScreenUtils.getScreenWidth(this);
        int h = (int) (ScreenUtils.getScreenHeight(this) * 0.9);
        // EXACTLY specs force that size on the root whatever its layout parameters say; without
        // measure and layout the detached view would have zero size.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // ARGB_8888 uses 4 bytes per pixel, so the 1080 by 2160 example takes 1080 * 2160 * 4 =
        // 9,331,200 bytes.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto a Canvas backed by the bitmap renders the whole detached view tree into it.
        root.draw(new Canvas(b));
        return b;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code used by both request calls in this class.
        if (requestCode == 101) {
            // Results are scanned in order and only the first denied permission is acted on; if
            // every permission was granted, nothing happens here.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // After a denial, a false rationale flag means the system will not show the
                    // prompt again, so the dialog offers the app's settings; otherwise
                    // showPermissionDialog explains and lets the user retry.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(ShareActivity.this, permissions[i])) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getString(R.string.hint));
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.setMessage(getString(R.string.storage_or_read_permission));
                        alertDialog.setPositiveButton(getString(R.string.apply),
                                (dialog, which) -> openAppSettings(dialog, which));
                        alertDialog.setNegativeButton(getString(R.string.cancel), null);
                        alertDialog.setCancelable(false);
                        alertDialog.create().show();
                        return;
                    }
                    showPermissionDialog();
                    return;
                }
            }
        }
    }

    private void openAppSettings(DialogInterface dialog, int whichButton) {
        // RestoreIntentUtils supplies a settings intent, and its fallback intent is used when none
        // is found.
        Intent intent = RestoreIntentUtils.findSettingsIntent(this);
        if (intent == null) {
            intent = RestoreIntentUtils.createFallbackIntent(this);
        }
        try {
            // A failure to start the settings screen is only logged; the user gets no message.
            startActivityForResult(intent, 260);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 存储图片
     */
    public String saveBitmap(Bitmap bitmap, Boolean lowerQuality) {
        // Saves the bitmap as a WebP file and returns its absolute path, or null when storage is
        // unavailable or writing fails.
        Bitmap.CompressFormat format;
        String filePath;
        String fileName;
        File saveFile;
        String savePath;
        FileOutputStream fos = null;
        try {
            // getExternalFilesDir points to app-specific storage and returns null when shared
            // storage is not available, which ends the save with null.
            File externalFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (externalFile == null) {
                return null;
            }
            savePath = externalFile.getAbsolutePath() + File.separator + "SoundMeter" + File.separator;
            saveFile = new File(savePath);
            // An existing SoundMeter folder is deleted with all its contents before each save, so
            // only the newest share image is kept there.
            if (saveFile.exists()) {
                deletePath(saveFile.getAbsolutePath());
                saveFile = new File(savePath);
            }
            saveFile.mkdirs();
            // The .nomedia marker keeps the media scanner from indexing the folder; if it cannot
            // be created, the save goes on.
            File nomediaFile = new File(savePath + "/.nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The timestamp pattern uses hyphens in the time part, so the file name contains no
            // colons; it is formatted in the default locale.
            fileName = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date(System.currentTimeMillis()));
            format = Bitmap.CompressFormat.WEBP;
            filePath = savePath + fileName + ".webp";
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            //压缩编码
            if (lowerQuality) {
                // Quality is 80 when lowerQuality is true and 100 otherwise; shareImage always
                // passes false.
                bitmap.compress(format, 80, fos);
            } else {
                bitmap.compress(format, 100, fos);
            }
            // On any exception the stream is closed quietly and null is returned, which shareImage
            // turns into the sharing_failed toast.
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            IOUtils.closeQuietly(fos);
            return null;
        }
        return filePath;
    }

    /**
     * 分享文件
     */
    public void shareAudio(Uri uri) {
        // A null URI is ignored and no chooser is shown.
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("audio/*");
            // The read grant lets the receiving app open the content URI made by getShareUri, and
            // the new-task flag starts the share in its own task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
    }
}
