/*
 * Loading dialog with a themed card, a message and a progress bar, sized to most of the screen
 * width. The back key is routed through handleKey, where an optional CancelListener decides
 * whether a back press may close the dialog. dismiss also clears the static instance and the
 * listener.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import fenvaro.app.tools.soundmeter.noisedetector.R;

public class DialogLoading extends AlertDialog {

    CardView cardRoot;
    TextView messageView;
    ProgressBar progressBar;
    /**
     * Starts false; while false the listener is never asked and every back press is consumed.
     */
    boolean cancelable;
    CancelListener cancelListener;
    private boolean lightTheme;

    /**
     * dismiss sets this to null.
     */
    @SuppressLint("StaticFieldLeak")
    private static DialogLoading instance;

    public interface CancelListener {
        boolean shouldCancel();
    }

    /**
     * On back key down while cancelable, the listener is asked; once it returns false, cancelable
     * stays false and later back presses are consumed without asking again. Returning false lets
     * the dialog handle the key, which may close it; key up events and other keys always return
     * false.
     */
    private boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (cancelListener != null && cancelable)
                cancelable = cancelListener.shouldCancel();
            return !cancelable;
        }
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        instance = null;
        // Clearing the listener keeps a later back press on this object from calling it.
        cancelListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_loading);

        if (getWindow() != null) {
            // The window is laid out full screen behind a transparent status bar, and its width is
            // 85% of the display: 1080 px gives 918 px.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);


            Display display = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.85); //设置宽度
            getWindow().setAttributes(lp);
        }

        cardRoot = findViewById(R.id.loading_cv_root);
        messageView = findViewById(R.id.tv_loading_text);
        progressBar = findViewById(com.appnext.R.id.progress_circular);

        // lightTheme is set in the constructor, before onCreate reads it here.
        if (lightTheme) {
            cardRoot.setBackgroundResource(R.drawable.dialog_warning_method_white_bg);
        } else{
            cardRoot.setBackgroundResource(R.drawable.dialog_warning_method_dark_bg);
        }

        setOnKeyListener(this::handleKey);
    }

    protected DialogLoading(Context context, boolean lightTheme) {
        super(context);
        this.lightTheme = lightTheme;
    }
}
