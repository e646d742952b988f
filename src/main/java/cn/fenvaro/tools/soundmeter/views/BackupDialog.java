/*
 * Shows a confirmation dialog with a backup button and a cancel button, styled for a light or a
 * dark theme. onCreate sets the layout, finds the views, then widens the window and applies the
 * theme's colours and backgrounds. Tapping backup calls the listener; either button then closes
 * the dialog.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ScreenUtils;

public class BackupDialog extends AlertDialog implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView titleView, messageView, backupButton, cancelButton;
    private boolean lightTheme;
    private Context context;
    /**
     * Called without a null check, so it must be non-null by the time backup is tapped.
     */
    private OnBackupListener listener;

    public interface OnBackupListener {
        void onBackup();
    }

    public BackupDialog(@NonNull Context context, boolean lightTheme, OnBackupListener listener) {
        super(context);
        this.context = context;
        this.lightTheme = lightTheme;
        this.listener = listener;
    }

    /**
     * Needs the views found by initWidget. Example: a 1080 px wide screen gives a 972 px dialog.
     */
    private void initView() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为屏宽的90%
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        dialogWindow.setAttributes(lp);

        // Only the root background, the title and cancel text colours, and both button backgrounds
        // change with the theme; the message and backup text keep their layout colours.
        if (!lightTheme) {
            rootLayout.setBackground(context.getResources().getDrawable(R.drawable.dialog_warning_method_dark_bg));
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            cancelButton.setTextColor(context.getResources().getColor(R.color.white));
            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_dark));
            backupButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_dark));
        } else {
            rootLayout.setBackground(context.getResources().getDrawable(R.drawable.dialog_warning_method_white_bg));
            titleView.setTextColor(context.getResources().getColor(R.color.dark));
            cancelButton.setTextColor(context.getResources().getColor(R.color.dark));
            cancelButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_light));
            backupButton.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_light));
        }

        backupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initWidget() {
        rootLayout = findViewById(R.id.dialog_backup_ll_root);
        titleView = findViewById(R.id.dialog_backup_tv_title);
        messageView = findViewById(R.id.dialog_backup_tv_message);
        cancelButton = findViewById(R.id.dialog_backup_tv_cancel);
        backupButton = findViewById(R.id.dialog_backup_tv_backup);
    }

    @Override
    public void onClick(View v) {
        // Cancel does nothing of its own and falls through to dismiss, as do clicks from any other
        // view.
        if (v.getId() == R.id.dialog_backup_tv_cancel) {
        } else if (v.getId() == R.id.dialog_backup_tv_backup) {
            listener.onBackup();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById, and initWidget must run before initView,
        // which uses its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup);
        initWidget();
        //设置窗口背景透明，这样才能让布局中的圆角背景显示出来
        initView();
    }
}
