/*
 * Robolectric tests drive RecorderService through start, pause, resume, stop and discard via
 * onStartCommand, and check the statistics, the saved history rows, the audio files and the
 * foreground notification. The tests write audio segments into the external cache dir under the
 * names the recorder merges, so the saved file's length shows which segments went in. Where the
 * recorder's own handler thread matters, a test posts to it through reflection and waits on a
 * bounded latch before reading the merged file.
 */
package cn.fenvaro.tools.soundmeter.recordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest extends MeasureBase {

    @Test
    public void startRecordsAndSamplesGiveCalibratedStatsThatPauseAndResumeKeep() throws Exception {
        // With 3.7 stored as calibration a raw 50 reads as 53 and 70 as 73, so the stats below are
        // whole numbers.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("calibrateValue", 3.7f).apply();
        send(100);
        assertEquals(1, lastUiChange());
        sample(200, 50);
        sample(400, 70);
        assertEquals(1, RecorderService.state);
        assertEquals(73, RecorderService.currentValue, 0);
        assertEquals(53, RecorderService.minValue, 0);
        // 63 is the mean of 53 and 73.
        assertEquals(63, RecorderService.avgValue, 0);
        assertEquals(73, RecorderService.maxValue, 0);

        send(101);
        assertEquals(2, RecorderService.state);
        assertEquals(2, lastUiChange());
        // Waits out the debounce so the resume that follows the pause is not dropped.
        later();
        send(100);
        assertEquals(1, lastUiChange());
        sample(600, 30);
        assertEquals(33, RecorderService.minValue, 0);
        // Pausing keeps the earlier samples: after 33 the mean is (53 + 73 + 33) / 3 = 53 and the
        // max stays 73.
        assertEquals(53, RecorderService.avgValue, 0);
        assertEquals(73, RecorderService.maxValue, 0);
    }

    @Test
    public void stopSavesOneRowWithStatsAndTheAudioPathOnlyWhenMediaIsOn() throws Exception {
        send(100);
        sample(200, 50);
        sample(400, 70);
        later();
        send(102);
        assertEquals(0, RecorderService.state);
        assertEquals(4, lastUiChange());
        List<SoundRecord> saved = records();
        assertEquals(1, saved.size());
        SoundRecord record = saved.get(0);
        assertEquals(50, record.getMinValue(), 0);
        assertEquals(60, record.getAvgValue(), 0);
        assertEquals(70, record.getMaxValue(), 0);
        // Duration is the last sample's time, 400 ms, and an average of 60 gives the level_60
        // status.
        assertEquals(400, record.getDuration());
        assertEquals(app.getString(R.string.level_60), record.getStatus());
        // With isMedia unset no audio path is stored.
        assertNull(record.getPath());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isMedia", true).apply();
        later();
        send(100);
        // The test writes the recorder's temporary segment itself: the 6-byte header plus 10
        // digits makes 16 bytes, the length the saved file must have.
        try (FileOutputStream segment = new FileOutputStream(new File(app.getExternalCacheDir(), "TemporaryFile_1.amr"))) {
            segment.write("#!AMR\n0123456789".getBytes());
        }
        sample(200, 80);
        later();
        send(102);
        later();
        saved = records();
        assertEquals(2, saved.size());
        File audio = new File(saved.get(1).getPath());
        assertEquals(16, audio.length());
        // The saved file's name must not contain a colon.
        assertFalse(audio.getName().contains(":"));
        assertEquals(80, saved.get(1).getAvgValue(), 0);
    }

    @Test
    public void discardSavesNothingAndANewStartRecords() throws Exception {
        send(100);
        sample(200, 50);
        // Discard broadcasts 203, returns to state 0 and saves no row, and a later start still
        // records.
        send(203);
        assertEquals(203, lastUiChange());
        assertEquals(0, RecorderService.state);
        assertTrue(records().isEmpty());
        later();
        send(100);
        assertEquals(1, lastUiChange());
        sample(200, 40);
        assertEquals(1, RecorderService.state);
    }

    @Test
    public void notificationShowsTheStateAndItsButtonsAct() throws Exception {
        send(100);
        sample(1000, 62);
        View view = shownNotification();
        assertEquals("62", text(view, R.id.notification_tv_db_value));
        // A sample at 1000 ms shows as 00:00:01.
        assertEquals("00:00:01", text(view, R.id.notification_tv_record_time));
        assertEquals(app.getString(R.string.level_60), text(view, R.id.notification_tv_db_intro));
        Notification notification = shadowOf(svc).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The operation button toggles: the first click pauses (state 2), the second resumes and
        // broadcasts 1.
        send(click(view, R.id.notification_iv_record_operation));
        assertEquals(2, RecorderService.state);
        view = shownNotification();
        later();
        send(click(view, R.id.notification_iv_record_operation));
        assertEquals(1, lastUiChange());
        later();
        send(click(view, R.id.notification_iv_stop));
        assertEquals(1, records().size());
        view = shownNotification();
        // After stop the notification shows its description text and hides the stop button.
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_tv_des).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.notification_iv_stop).getVisibility());
    }

    @Test
    public void anEmptyOrShortSegmentIsSavedWithoutStallingTheRecorder() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isMedia", true).apply();
        send(100);
        segment(1, ""); // prepare made it, start failed
        later();
        send(102);
        // The merge runs on the recorder's thread, so the test waits for it; an empty segment
        // still yields a row, with a saved file of length 0.
        awaitRecorderThread();
        assertEquals(0, new File(records().get(0).getPath()).length());

        later();
        send(100);
        segment(1, "#!AMR\n0123456789");
        send(101);
        later();
        send(100);
        segment(2, "#!AMR"); // a resume that failed early
        later();
        send(102);
        awaitRecorderThread();
        // Segment 1 gives 16 bytes, and segment 2, at 5 bytes shorter than the 6-byte header, adds
        // none, so the merged file stays at 16.
        assertEquals(16, new File(records().get(1).getPath()).length());
    }

    @Test
    public void aStartBeforeThePreviousSaveRanKeepsItsSegmentOutOfIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isMedia", true).apply();
        send(100);
        segment(1, "#!AMR\n0123456789");
        later();
        // The recorder's thread is still busy when the user stops and starts again from the widget.
        CountDownLatch busy = new CountDownLatch(1);
        // This task holds the recorder's thread until the latch is released or 5 seconds pass, so
        // the save queued by stop cannot run yet.
        recorderHandler().post(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        send(102);
        // Stop and then start arrive while the thread is held, and segment 2 is written for the
        // new recording before the save runs.
        send(200);
        File next = segment(2, "#!AMR\nabc");
        busy.countDown();
        awaitRecorderThread();
        // The saved file holds only segment 1's 16 bytes, and segment 2 stays on disk for the new
        // recording.
        assertEquals(16, new File(records().get(0).getPath()).length());
        assertTrue(next.exists());
    }

    /**
     * Writes the named temporary segment from the text's bytes in the platform charset and returns
     * the file.
     */
    private File segment(int n, String bytes) throws Exception {
        File file = new File(app.getExternalCacheDir(), "TemporaryFile_" + n + ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.getBytes());
        }
        return file;
    }

    /**
     * Reads AudioRecorder's private handler field from the service's recorder.
     */
    private Handler recorderHandler() throws Exception {
        Field handler = AudioRecorder.class.getDeclaredField("handler");
        handler.setAccessible(true);
        return (Handler) handler.get(svc.recorder);
    }

    /** A bounded wait for the recorder's thread; one that spins or died is quit, so no idle waits on it. */
    private void awaitRecorderThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        recorderHandler().post(done::countDown);
        boolean ran = done.await(5, TimeUnit.SECONDS);
        svc.recorder.releaseThread();
        assertTrue(ran);
    }

    private View shownNotification() {
        Notification notification = shadowOf(svc).getLastForegroundNotification();
        // Inflates the notification's RemoteViews into a throwaway parent so its texts and
        // visibilities can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
