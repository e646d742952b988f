/*
 * Lets the user back up the recorded history to a backup folder and restore it, on a screen styled
 * for a light or dark theme. onCreate binds the views, then initViews loads the banner, applies
 * the theme, sets up the toolbar and fills in the last-backup time and restore path. Every tap on
 * the backup or restore row must first pass checkStoragePermission. Backup opens BackupDialog,
 * whose callback is startBackup; restore uses the system file picker on Android 10 and later
 * (handled in onActivityResult) or RestoreDialog below that. Results come back through
 * BackupTask.BackupListener instances that show toasts on the main thread.
 */
package cn.fenvaro.tools.soundmeter.activity;

import task.BackupTask;
import task.RestoreTask;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.backup.BackupFiles;
import app.backup.BackupManager;
import app.soundmeter.util.DateFormatter;
import app.soundmeter.util.DrawableTintUtils;
import app.soundmeter.util.PermissionGroups;
import app.soundmeter.util.RateLimiter;
import app.soundmeter.util.RestoreIntentUtils;

import statusbar.StatusBarHelper;
import db.RecordDatabase;
import promotion.GiftAdHelper;
import recommend.AppRecommend;
import pro.ProStatus;
import androidx.core.content.res.ResourcesCompat;

import cn.fenvaro.tools.soundmeter.views.BackupDialog;
import cn.fenvaro.tools.soundmeter.views.RestoreDialog;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import java.io.File;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * Screen for backing up recorded data and restoring it from a backup file.
 */
public class BackupAndRestoreActivity extends BaseActivity {
    private final int mode = 1;
    private Toolbar toolbar;
    private LinearLayout interfaceBgLayout;
    private TextView localBackupLabel;
    private LinearLayout backupLayout;
    private TextView backupLabel;
    private TextView lastBackupText;
    private LinearLayout restoreLayout;
    private TextView restoreFromLocalText;
    private TextView restoreFilePathText;
    private View dividerOne;
    private View dividerTwo;
    /**
     * Kept so that onDestroy can cancel a backup that is still running when the screen closes.
     */
    private BackupTask backupTask;
    /**
     * Read from preferences in applyTheme and passed to BackupDialog and RestoreDialog so that
     * they match the screen's theme.
     */
    private boolean isLightTheme;
    /**
     * Taken from a separately inflated toolbar gift layout, handed to GiftAdHelper in
     * onCreateOptionsMenu and released in onDestroy.
     */
    private GiftSwitchView giftView;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        interfaceBgLayout = findViewById(R.id.ll_interface_bg);
        localBackupLabel = findViewById(R.id.tv_local_backup);
        backupLayout = findViewById(R.id.ll_backup);
        backupLabel = findViewById(R.id.tv_backup);
        lastBackupText = findViewById(R.id.tv_last_backup);
        restoreLayout = findViewById(R.id.ll_restore);
        restoreFromLocalText = findViewById(R.id.tv_restore_from_local);
        restoreFilePathText = findViewById(R.id.tv_restore_file_path);
        dividerOne = findViewById(R.id.v_divider_one);
        dividerTwo = findViewById(R.id.v_divider_two);
        // adContainer is the BaseActivity field. It must be assigned here before initViews calls
        // loadBannerAd, which adds the banner into it.
        adContainer = findViewById(R.id.fl_google_ad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate sets preferences, which applyTheme reads, so this call must come
        // first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_and_restore);
        bindViews();
        // initViews uses the bound views, so it must follow bindViews.
        initViews();
    }

    private void initViews() {
        loadBannerAd();
        applyTheme();
        setupToolbar();
        refreshBackupInfo();

        // Both rows route to onClick, which tells them apart by reference.
        backupLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
    }

    /**
     * Refreshes the last backup time and the restore path.
     */
    private void refreshBackupInfo() {
        updateLastBackupTime();
        updateRestorePath();
    }


    private void applyTheme() {
        // When the key is missing, the light theme is used.
        isLightTheme = preferences.getBoolean("isLight", true);
        if (isLightTheme) {
            Drawable drawable;
            StatusBarHelper.setTranslucent(this, 0, null);
            StatusBarHelper.setLightMode(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.light_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.light_background_content));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            toolbar.setTitleTextColor(Color.BLACK);
            drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.BLACK));
            toolbar.setBackgroundColor(getResources().getColor(R.color.light_background));
            localBackupLabel.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            backupLabel.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            lastBackupText.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            restoreFromLocalText.setTextColor(getResources().getColor(R.color.setting_white_text_enable_color));
            restoreFilePathText.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            dividerOne.setBackgroundResource(R.color.light_divider);
            dividerTwo.setBackgroundResource(R.color.light_divider);
            interfaceBgLayout.setBackgroundColor(getResources().getColor(R.color.light_background_content));
        } else {
            Drawable drawable;
            StatusBarHelper.setTranslucent(this, 0, null);
            StatusBarHelper.setDarkMode(this);
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_background));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.dark_background_content));
            // These flags leave out the light status and navigation bar flags, so the system bar
            // icons stay light on the dark background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.dark_background));
            drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_back, null);
            toolbar.setNavigationIcon(DrawableTintUtils.tintDrawable(drawable, Color.WHITE));
            localBackupLabel.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            backupLabel.setTextColor(getResources().getColor(R.color.white));
            lastBackupText.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            restoreFromLocalText.setTextColor(getResources().getColor(R.color.white));
            restoreFilePathText.setTextColor(getResources().getColor(R.color.setting_sub_white_text_enable_color));
            dividerOne.setBackgroundResource(R.color.dark_divider);
            dividerTwo.setBackgroundResource(R.color.dark_divider);
            interfaceBgLayout.setBackgroundResource(R.color.dark_background_content);
            // setTheme runs after setContentView, so it does not restyle the views that are
            // already inflated; the explicit colours above do that.
            setTheme(R.style.AppThemeDark);
        }
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.backup_and_restore));
        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null here.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow calls onBackPressed through onBackClick.
        toolbar.setNavigationOnClickListener(this::onBackClick);

        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; only the gift view inside it is kept, for the gift menu item.
        View rootView = inflater.inflate(R.layout.layout_toolbar_gift_item, null);
        giftView = rootView.findViewById(R.id.iv_gift_cover);
    }

    /**
     * Explains why storage permission is needed and requests it again.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.hint));
        dialogBuilder.setIcon(R.mipmap.ic_launcher);
        dialogBuilder.setMessage(getString(R.string.storage_or_read_permission));
        // The positive button asks again through requestStoragePermission; cancel only closes the
        // dialog.
        dialogBuilder.setPositiveButton(getString(R.string.apply), this::requestStoragePermission);
        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
        // The dialog is not cancelable, so the user must pick one of the two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.create().show();
    }

    /**
     * Shows the modification time of the newest backup file. It shows the no-history text when the
     * folder is missing or empty, or when it has no matching file.
     */
    private void updateLastBackupTime() {
        File backupDir = BackupFiles.soundMeterBackupDir;
        String text = getString(R.string.last_backup);
        if (backupDir.exists()) {
            File[] fs = backupDir.listFiles();
            File mFile;
            // listFiles returns null when the directory cannot be read; that case is handled the
            // same way as an empty folder.
            if (fs != null && fs.length != 0) {
                // newest file with the backup extension
                mFile = null;
                // Example: given a.SoundMeter at 100, b.txt at 300 and c.SoundMeter at 200 ms,
                // c.SoundMeter is chosen, and b.txt is skipped even though it is newest.
                for (int i = 0; i < fs.length; i++) {
                    if (fs[i].getName().endsWith(".SoundMeter")) {
                        if (mFile == null || fs[i].lastModified() > mFile.lastModified()) {
                            mFile = fs[i];
                        }
                    }
                }

                if (mFile != null && mFile.exists() && mFile.getName().endsWith(".SoundMeter")) {
                    lastBackupText.setText(text + DateFormatter.formatDateTime(mFile.lastModified()));
                    // Only this branch makes the text visible; the no-history branches leave its
                    // visibility unchanged.
                    lastBackupText.setVisibility(View.VISIBLE);
                } else {
                    lastBackupText.setText(text + getString(R.string.no_history));
                }
            } else {
                lastBackupText.setText(text + getString(R.string.no_history));
            }
        } else {
            lastBackupText.setText(text + getString(R.string.no_history));
        }
    }

    private void updateRestorePath() {
        // Concatenating with an empty string turns the File into its path text.
        String path = "" + BackupFiles.soundMeterBackupDir;
        restoreFilePathText.setText(path);
    }

    /**
     * Checks the storage or media permission and requests it when it is missing.
     *
     * @return {@code true} when the required storage or media permissions are granted.
     */
    private boolean checkStoragePermission() {
        // Below Android 13 the legacy read and write storage permissions are checked; from Android
        // 13 on, READ_MEDIA_AUDIO is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // A request is made only when neither write nor read is granted; if either one is
            // granted, the method returns true.
            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                // 0x65 is the request code that onRequestPermissionsResult matches.
                ActivityCompat.requestPermissions(this, PermissionGroups.storagePermissions, 0x65);
                // A false result makes onClick stop, so the user must tap again after granting the
                // permission.
                return false;
            }
            return true;
        }
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PermissionGroups.audioPermissions, 0x65);
            return false;
        }
        return true;
    }

    /**
     * Positive button of {@link #showPermissionDialog()}: requests the missing
     * storage or media permission.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int which) {
        // Makes the same checks as checkStoragePermission but returns nothing, since it runs as a
        // dialog button callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionGroups.storagePermissions, 0x65);
            }
        } else {
            int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionGroups.audioPermissions, 0x65);
            }
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The permission check comes first for both rows. If a permission is missing, the system
        // request is shown and the tap is dropped.
        if (!checkStoragePermission()) return;
        File dir = BackupFiles.soundMeterBackupDir;
        // Creates the backup folder up front, so that both the backup and the pre-Android 10
        // restore dialog can find it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (view == backupLayout) {
            // With no recorded history there is nothing to back up. The toast appears only when
            // RateLimiter.isWithinInterval(2500L) returns false, and the method returns either
            // way.
            if (RecordDatabase.getInstance(this).getAllHistory().size() == 0) {
                if (!RateLimiter.isWithinInterval(2500L)) {
                    Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The dialog receives startBackup as its callback; the backup itself starts only from
            // there.
            Dialog backupDialog = new BackupDialog(this, isLightTheme, this::startBackup);
            backupDialog.setCanceledOnTouchOutside(false);
            backupDialog.show();
        } else if (view == restoreLayout) {
            // From Android 10 on, the file is picked through the system picker, limited to local,
            // openable documents of any MIME type. The result arrives in onActivityResult with
            // request code 0x01.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, 0x01);
            } else {
                // Older versions pass the backup folder path and taskListener to RestoreDialog.
                Dialog restoreDialog = new RestoreDialog(this,
                        isLightTheme, "" + dir, taskListener);
                restoreDialog.setCanceledOnTouchOutside(false);
                restoreDialog.show();
            }
        }
    }

    /**
     * Positive button of the dialog shown after a denial with no rationale allowed. It opens the
     * intent from RestoreIntentUtils.findSettingsIntent, falling back to createFallbackIntent when
     * that returns null.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        Intent intent = RestoreIntentUtils.findSettingsIntent(this);
        if (intent == null) {
            intent = RestoreIntentUtils.createFallbackIntent(this);
        }
        // Any exception is printed rather than thrown, so a missing target activity does not crash
        // the screen.
        try {
            startActivityForResult(intent, 260);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes BackupManager.backupDir first, then names the new backup after the current time. It
     * runs BackupTask on the thread pool executor with that name.
     */
    private void startBackup() {
        BackupFiles.deleteQuietly(new File(BackupManager.backupDir));
        String backupDirName = BackupManager.createBackupName(System.currentTimeMillis());
        backupTask = new BackupTask(this, new BackupTask.BackupListener() {
            @Override
            public void onSuccess() {
                // Posted to the main thread because this step updates a TextView and shows a
                // toast. this::afterBackupSuccess refers to the anonymous listener's own private
                // method.
                runOnUiThread(this::afterBackupSuccess);

            }

            @Override
            public void onFailure() {
                runOnUiThread(this::afterBackupFail);
            }

            private void afterBackupSuccess() {
                // Scans the folder again so that the new backup's time is shown.
                updateLastBackupTime();
                Toast.makeText(BackupAndRestoreActivity.this, getString(R.string.backup_success), Toast.LENGTH_SHORT).show();
            }

            private void afterBackupFail() {
                Toast.makeText(BackupAndRestoreActivity.this, getString(R.string.backup_fail), Toast.LENGTH_SHORT).show();
            }
        });
        // THREAD_POOL_EXECUTOR lets the task run in parallel, instead of on the serial executor
        // that plain execute() uses.
        backupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, backupDirName);
    }

    /**
     * Shared by RestoreDialog and RestoreTask. Despite its BackupListener type, its toasts report
     * restore results, and both callbacks post to the main thread.
     */
    BackupTask.BackupListener taskListener = new BackupTask.BackupListener() {

        @Override
        public void onSuccess() {
            runOnUiThread(this::restoreSuccess);

        }

        @Override
        public void onFailure() {
            runOnUiThread(this::restoreFail);
        }

        private void restoreFail() {
            Toast.makeText(BackupAndRestoreActivity.this, getString(R.string.restore_fail), Toast.LENGTH_SHORT).show();
        }

        private void restoreSuccess() {
            Toast.makeText(BackupAndRestoreActivity.this, getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when the picker sends back no intent.
        if (data == null) {
            return;
        }
        // Only a successful result with request code 0x01 starts RestoreTask; other codes, such as
        // 260 from openAppSettings, are ignored.
        if (resultCode == RESULT_OK && requestCode == 0x01) {
            // The task is not stored in a field; its outcome is reported only through
            // taskListener.
            new RestoreTask(this, data, taskListener).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Reuses the main menu, with the refresh item hidden on this screen.
        menu.findItem(R.id.action_refresh).setVisible(false);
        MenuItem menuItem = menu.findItem(R.id.ml_menu_gift);
        // The gift item is shown only when recommendations are enabled, the gift is not disabled
        // and the app is not the pro version.
        if (AppRecommend.isRecommendEnabled(this)
                && !GiftAdHelper.isGiftDisabled()
                && !ProStatus.isProVersion()) {
            menuItem.setVisible(true);
            GiftAdHelper.showGiftMenuItem(this, menuItem, giftView);
        } else {
            menuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * When a permission is denied and the system will no longer ask for it, users are
     * guided to the app settings; otherwise the reason is explained and the permission
     * is requested again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only request code 0x65, which both permission methods above use.
        if (requestCode == 0x65) {
            // Stops at the first denied permission, so at most one dialog appears.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // If a denied permission has no rationale to show, the system will not ask
                    // again, so the only route left is the app settings through openAppSettings.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle(getString(R.string.hint));
                        dialogBuilder.setIcon(R.mipmap.ic_launcher);
                        dialogBuilder.setMessage(getString(R.string.storage_or_read_permission));
                        dialogBuilder.setPositiveButton(getString(R.string.apply), this::openAppSettings);
                        dialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.create().show();
                    } else {
                        // If a rationale is allowed, showPermissionDialog explains the need and
                        // asks again.
                        showPermissionDialog();
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here because onCreateOptionsMenu handed it to GiftAdHelper.
        if (giftView != null) {
            giftView.release();
        }
        // Cancels a backup that is still running; cancel(true) allows its worker thread to be
        // interrupted.
        if (backupTask != null && !backupTask.isCancelled()) {
            backupTask.cancel(true);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
