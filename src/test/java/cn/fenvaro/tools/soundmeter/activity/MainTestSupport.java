/*
 * Shared base for the main-screen tests. setUpMain resets the static state that RecorderService
 * and RecordDatabase keep. open builds MainActivity and clears its service starts. runService and
 * sample drive a single RecorderService by hand, using the intents the activity sends. Each helper
 * ends in later, which moves the main looper's clock and then drains every looper, so the checks
 * see the finished work.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.soundmeter.util.RateLimiter;
import cn.fenvaro.tools.soundmeter.recordmanager.RecorderService;
import db.RecordDatabase;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity opened as the splash opens it, with the service run on the intents it sends. */
public abstract class MainTestSupport {
    protected Application app;
    protected SharedPreferences prefs;
    protected MainActivity activity;
    private ServiceController<RecorderService> service;

    @Before
    public void setUpMain() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The service's state and readings are static fields, so they are reset to keep a test
        // from starting with an earlier test's values.
        RecorderService.state = 0;
        for (String name : new String[]{"currentValue", "minValue", "avgValue", "maxValue"}) {
            RecorderService.class.getField(name).setFloat(null, 0);
        }
        // Clearing the singleton makes getInstance open a fresh database for this test's
        // application.
        setStatic(RecordDatabase.class, "instance", null);
    }

    /**
     * Sets a static field through reflection, including a private one.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected MainActivity open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        later(100);
        // The bind to RecorderService is listed as a started service too.
        shadowOf(app).clearStartedServices();
        return activity;
    }

    /** Lets the clock and every looper run. */
    protected void later(long ms) {
        // Only the main looper's clock is moved; the other loopers then run what is due, and the
        // main looper is idled again to take anything they posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Runs RecorderService on the intent MainActivity sent last; returns its action. */
    protected int runService() throws Exception {
        // The service's 500 ms debounce reads the wall clock, which the looper does not move.
        setStatic(RateLimiter.class, "lastCallTime", 0L);
        Intent intent = shadowOf(app).getNextStartedService();
        // The controller is built once per test, and later commands go to the same service, so its
        // state carries over from one command to the next.
        if (service == null) {
            service = Robolectric.buildService(RecorderService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, 1);
        later(100);
        // The action extra, or -1 when the intent has none.
        return intent.getIntExtra("sound_meter_service_one", -1);
    }

    protected void sample(long time, int db) {
        // Hands one reading straight to the service, with the time in "bbb" and the level in
        // "ccc"; runService must have run first so that the service exists.
        service.withIntent(new Intent(app, RecorderService.class).putExtra("sound_meter_service_one", 176)
                .putExtra("aaa", 1).putExtra("bbb", time).putExtra("ccc", db)).startCommand(0, 1);
        // The 200 ms lets the service's update reach the screen's views.
        later(200);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
