/*
 * Reads the default display's density factor, where 2.0 means one dp spans two pixels.
 */
package app.soundmeter.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
    public static float getDensity(Context context){
        if(context instanceof Activity){
            // An Activity is swapped for its application context before the window service lookup.
            context = context.getApplicationContext();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }
}
