/*
 * Dialog for picking a decibel warning threshold with a seek bar, reporting it through
 * OnWarningConfirmListener when OK is pressed. The constructor only stores its arguments. onCreate
 * inflates the layout and binds the views, then configures the window, theme, seek bar and
 * buttons; the order matters because each later step uses the bound views. The seek bar works in
 * offsets from 20, and its change listener keeps warningValue in step with it, so onConfirm
 * receives whatever the bar showed last. Both buttons dismiss the dialog.
 */
package cn.fenvaro.tools.soundmeter.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ScreenUtils;

public class DbWarningDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private boolean lightTheme;
    private ConstraintLayout layoutRoot;
    private AppCompatTextView titleView;
    private AppCompatTextView warningValueView;
    private SeekBar seekBar;
    private AppCompatTextView startValueView;
    private AppCompatTextView endValueView;
    private AppCompatTextView cancelView;
    private AppCompatTextView okView;
    private OnWarningConfirmListener listener;
    /**
     * Threshold in dB: it starts as the constructor value and is rewritten on every seek bar
     * change.
     */
    private int warningValue;

    public DbWarningDialog(Context context, boolean lightTheme, int warningValue, OnWarningConfirmListener listener) {
        super(context);
        this.context = context;
        this.lightTheme = lightTheme;
        this.warningValue = warningValue;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_db_warning);
        // Must follow setContentView, otherwise findViewById has no inflated layout to search and
        // every view field stays null.
        bindViews();
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // A transparent window background leaves the layout background set in applyTheme as the
        // only visible backdrop.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int w = ScreenUtils.getScreenWidth(context);
        // The dialog is 90% of the screen width; for example, 1080 px gives 972 px after the cast
        // truncates.
        params.width = (int) (w * 0.9);
        window.setAttributes(params);

        applyTheme();
        warningValueView.setText(String.valueOf(warningValue));
        setupSeekBar();
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void bindViews() {
        layoutRoot = findViewById(R.id.dialog_db_warning_cl_root);
        titleView = findViewById(R.id.dialog_db_warning_tv_title);
        warningValueView = findViewById(R.id.dialog_db_warning_tv_warning_value);
        seekBar = findViewById(R.id.dialog_db_warning_seekbar);
        startValueView = findViewById(R.id.dialog_db_warning_tv_start_value);
        endValueView = findViewById(R.id.dialog_db_warning_tv_end_value);
        cancelView = findViewById(R.id.dialog_db_warning_tv_cancel);
        okView = findViewById(R.id.dialog_db_warning_tv_ok);
    }

    private void setupSeekBar() {
        // The seek bar starts at 20 dB
        seekBar.setProgress(warningValue - 20);
        // The progress is set before this listener is attached, so the initial value fires no
        // callback and the text comes from setupWindow instead; warningValue 85 gives progress 65,
        // and dragging to 40 maps back to 60.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                warningValue = progress + 20;
                warningValueView.setText(String.valueOf(warningValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Colors and backgrounds depend on the lightTheme flag passed in.
     */
    private void applyTheme() {
        if (!lightTheme) {
            layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.dialog_warning_method_dark_bg));
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            warningValueView.setTextColor(context.getResources().getColor(R.color.white));
            cancelView.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_dark));
            okView.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_dark));
            // Only layer 0 of the progress drawable is tinted, and SRC mode replaces its pixels
            // with the chosen color; invalidate forces the bar to redraw with the new filter.
            LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
            Drawable backgroundProgress = layerDrawable.getDrawable(0);
            backgroundProgress.setColorFilter(context.getResources().getColor(R.color.setting_seekbar_dark_color), PorterDuff.Mode.SRC);
            seekBar.invalidate();
        } else {
            layoutRoot.setBackground(context.getResources().getDrawable(R.drawable.dialog_warning_method_white_bg));
            titleView.setTextColor(context.getResources().getColor(R.color.dark));
            warningValueView.setTextColor(context.getResources().getColor(R.color.dark));
            cancelView.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_light));
            okView.setBackground(context.getResources().getDrawable(R.drawable.dialog_ripple_effect_border_light));
            LayerDrawable layerDrawable = (LayerDrawable) seekBar.getProgressDrawable();
            Drawable backgroundProgress = layerDrawable.getDrawable(0);
            backgroundProgress.setColorFilter(context.getResources().getColor(R.color.item_history_dividing_line_white), PorterDuff.Mode.SRC);
            seekBar.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel does nothing extra. Only OK passes warningValue to the listener, and both buttons
        // fall through to dismiss.
        if (v.getId() == R.id.dialog_db_warning_tv_cancel) {

        } else if (v.getId() == R.id.dialog_db_warning_tv_ok) {
            listener.onConfirm(warningValue);
        }
        dismiss();
    }

    /**
     * Callback that receives the chosen threshold; the dialog calls it only from the OK button.
     */
    public interface OnWarningConfirmListener {
        void onConfirm(int warningValue);
    }

}
