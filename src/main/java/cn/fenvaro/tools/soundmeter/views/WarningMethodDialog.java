package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * Dialog for picking any mix of vibrate, voice and on-screen hint. The code passed on is 20 plus a
 * bitmask (1 vibrate, 2 voice, 4 on-screen hint), the 21 to 27 that SettingActivity reads.
 */
public class WarningMethodDialog extends AlertDialog {
    private boolean light;
    private int hintMode;
    private CheckBox[] methodBoxes;
    private OnHintModeSelectedListener listener;

    public WarningMethodDialog(Context context, boolean light, int hintMode) {
        super(context);
        this.light = light;
        this.hintMode = hintMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warning_method);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.dialog_warning_method_ll_root).setBackgroundResource(light ? R.drawable.dialog_warning_method_white_bg : R.drawable.dialog_warning_method_dark_bg);
        int textColor = getContext().getResources().getColor(light ? R.color.dark : R.color.white);
        ((TextView) findViewById(R.id.dialog_warning_method_tv_title)).setTextColor(textColor);
        methodBoxes = new CheckBox[]{findViewById(R.id.dialog_warning_method_cb_vibrate),
                findViewById(R.id.dialog_warning_method_cb_voice), findViewById(R.id.dialog_warning_method_cb_interface)};
        for (int i = 0; i < methodBoxes.length; i++) {
            methodBoxes[i].setChecked(((hintMode - 20) & (1 << i)) != 0);
            methodBoxes[i].setTextColor(textColor);
        }
        findViewById(R.id.dialog_warning_method_tv_ok).setOnClickListener(v -> onOk());
    }

    private void onOk() {
        int mode = 20;
        for (int i = 0; i < methodBoxes.length; i++) {
            if (methodBoxes[i].isChecked()) {
                mode += 1 << i;
            }
        }
        // With nothing ticked there is no method to keep, so the dialog only closes.
        if (mode > 20) {
            listener.onHintModeSelected(mode);
        }
        dismiss();
    }

    /**
     * May be set after show(): it is read only when OK is pressed.
     */
    public void setOnHintModeSelectedListener(OnHintModeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnHintModeSelectedListener {
        void onHintModeSelected(int hintMode);
    }
}
