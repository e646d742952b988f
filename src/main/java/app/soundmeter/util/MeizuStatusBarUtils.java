package app.soundmeter.util;

import android.app.Activity;
import android.view.View;

public class MeizuStatusBarUtils {
    /**
     * Dark status bar icons when {@code dark} is true, light ones otherwise.
     */
    public static void setDarkStatusBar(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
