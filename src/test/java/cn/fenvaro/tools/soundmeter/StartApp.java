/*
 * Launches the app as the launcher would and lets four seconds of main-looper time pass for the
 * splash. It then opens the activity the splash started, or the one named by the screen system
 * property. Every non-empty text shown on that screen is printed in view tree order.
 */
package cn.fenvaro.tools.soundmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.fenvaro.tools.soundmeter.app.LaunchActivity;

/**
 * Not part of the test run (README: the start command). Starts the app from its launcher intent,
 * waits out the splash and prints the texts that the screen it opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A screen property holding a full activity class name replaces the splash's choice.
        String screen = System.getProperty("screen");
        if (screen != null) {
            next = new Intent().setClassName(splash, screen);
        }
        // Loads the class named in the intent; a name that is not an Activity fails in asSubclass
        // with a ClassCastException.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("=== " + type.getSimpleName() + " ===");
        print(shown.getWindow().getDecorView());
    }

    /**
     * A view that is not shown is skipped together with its whole subtree, and visible texts print
     * depth first.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
