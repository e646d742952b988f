package app.soundmeter.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class RestoreIntentUtils {
    /**
     * The app's own settings screen (where permissions are granted), or null when nothing handles it.
     */
    public static Intent findSettingsIntent(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            return intent;
        }
        return null;
    }

    public static Intent createFallbackIntent(Activity activity) {
        return new Intent(Settings.ACTION_SETTINGS);
    }
}
