/*
 * A screen that only shows the activity_privacy layout. start opens it from any activity with an
 * explicit intent that carries no extras, and the screen holds no state of its own.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * Shows the privacy policy.
 */
public class PrivacyActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
