/*
 * A feedback form that takes the typed text and hands it to a mail app through a mailto SENDTO
 * intent, with the app name in the subject. The activity closes only after a mail app has started.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * Lets the user type feedback and sends it by e-mail.
 */
public class FeedbackActivity extends AppCompatActivity {
    private static final String EXTRA_THEME_TYPE = "theme_type";

    private EditText contentEdit;

    /** {@code themeType}: 1 light, 2 dark. */
    public static void start(Activity activity, int themeType) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(EXTRA_THEME_TYPE, themeType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the views inflate with it; any value but
        // 2, or a missing extra, keeps the manifest theme.
        if (getIntent().getIntExtra(EXTRA_THEME_TYPE, 1) == 2) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = findViewById(R.id.feedback_et_content);
        findViewById(R.id.feedback_btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        // The text is trimmed, so text of only spaces counts as empty and only shows the toast.
        String text = contentEdit.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.fenvaro_type_something, Toast.LENGTH_SHORT).show();
            return;
        }
        // A bare mailto: limits the choice to mail apps and sets no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app on the device.
            Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            // The typed text stays in place, so the user can copy it or try again.
            return;
        }
        finish();
    }
}
