package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.ConsentFormHelperKt;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * Splash screen: shows the app name and icon, runs the ad consent flow, then opens the main
 * activity {@link #launchDelay} ms after the consent flow completes and finishes.
 */
public abstract class AbstractLaunchActivity extends AppCompatActivity {
    protected long launchDelay;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLaunch();
        // Consent is settled before any ad loads in the main activity.
        ConsentFormHelperKt.requestConsent(this, () -> handler.postDelayed(this::openMainActivity, launchDelay));
    }

    /** Shows the splash. Subclasses call this first and may then set {@link #launchDelay}. */
    protected void initLaunch() {
        setContentView(R.layout.activity_launch);
    }

    protected abstract Class getMainActivityClass();

    private void openMainActivity() {
        // The splash may have been left (back) or recreated meanwhile.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        startActivity(new Intent(this, getMainActivityClass()));
        finish();
    }
}
