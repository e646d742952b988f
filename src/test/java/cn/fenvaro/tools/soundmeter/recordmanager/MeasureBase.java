/*
 * Base class for the service and widget tests: before each test it grants recording, resets the
 * service state, the static rate limiter and the database handle, then creates a RecorderService.
 * Subclasses drive the service by calling onStartCommand directly with intents carrying an action
 * code, and read results from broadcasts, the service's statics and the database. The database
 * opened during a test is closed after it, and the static handle is cleared again before the next.
 */
package cn.fenvaro.tools.soundmeter.recordmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.soundmeter.util.RateLimiter;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import com.google.gson.Gson;
import db.RecordDatabase;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Shared set-up: a created RecorderService, the mic granted, and the app's statics back at rest. */
public abstract class MeasureBase {
    protected Application app;
    protected RecorderService svc;

    @Before
    public void setUpService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // These statics survive between tests in one run, so each is reset before the service is
        // created.
        RecorderService.state = 0;
        setStatic(RateLimiter.class, "lastCallTime", 0L);
        setStatic(RecordDatabase.class, "instance", null);
        svc = Robolectric.buildService(RecorderService.class).create().get();
    }

    @After
    public void closeDatabase() {
        RecordDatabase.getInstance(app).close();
    }

    /**
     * Writes a private static field by reflection; a wrong name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Intent action(int code) {
        return new Intent().putExtra("sound_meter_service_one", code);
    }

    protected void send(Intent intent) {
        svc.onStartCommand(intent, 0, 0);
    }

    protected void send(int code) {
        send(action(code));
    }

    /**
     * The time extra is in milliseconds into the recording and db is the raw level before
     * calibration.
     */
    protected void sample(long time, int db) {
        send(action(176).putExtra("aaa", 1).putExtra("bbb", time).putExtra("ccc", db));
    }

    /** Waits out the service's 500 ms debounce (it reads the real clock) and lets every looper run. */
    protected void later() throws InterruptedException {
        Thread.sleep(600);
        // Then advances the main looper and runs every other looper, so work the service posted,
        // debounced work included, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    protected int lastUiChange() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Reads is_change_ui from the most recent broadcast, -1 if absent; it throws if nothing
        // has been broadcast yet.
        return sent.get(sent.size() - 1).getIntExtra("is_change_ui", -1);
    }

    protected List<SoundRecord> records() {
        List<SoundRecord> list = new ArrayList<>();
        for (HistoryRecord row : RecordDatabase.getInstance(app).getAllHistory()) {
            // Each history row stores a record as JSON; only rows whose parsed id matches the row
            // id are returned, in the database's order.
            SoundRecord record = new Gson().fromJson(row.getHistoryJson(), SoundRecord.class);
            if (record.getId() == row.getId()) {
                list.add(record);
            }
        }
        return list;
    }

    /** Clicks a view and returns the service intent its PendingIntent sent. */
    protected Intent click(View root, int id) {
        root.findViewById(id).performClick();
        // The click fires a PendingIntent; the shadow records the service start instead of running
        // it, so callers pass the intent to send themselves.
        return shadowOf(app).getNextStartedService();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
