package cn.fenvaro.tools.soundmeter.recordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderServiceTest extends MeasureBase {

    @Test
    public void startRecordsAndSamplesGiveCalibratedStatsThatPauseAndResumeKeep() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putFloat("calibrateValue", 3.7f).apply();
        send(100);
        assertEquals(1, lastUiChange());
        sample(200, 50);
        sample(400, 70);
        assertEquals(1, RecorderService.state);
        assertEquals(73, RecorderService.currentValue, 0);
        assertEquals(53, RecorderService.minValue, 0);
        assertEquals(63, RecorderService.avgValue, 0);
        assertEquals(73, RecorderService.maxValue, 0);

        send(101);
        assertEquals(2, RecorderService.state);
        assertEquals(2, lastUiChange());
        later();
        send(100);
        assertEquals(1, lastUiChange());
        sample(600, 30);
        assertEquals(33, RecorderService.minValue, 0);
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
        assertEquals(400, record.getDuration());
        assertEquals(app.getString(R.string.level_60), record.getStatus());
        assertNull(record.getPath());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isMedia", true).apply();
        later();
        send(100);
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
        assertFalse(audio.getName().contains(":"));
        assertEquals(80, saved.get(1).getAvgValue(), 0);
    }

    @Test
    public void discardSavesNothingAndANewStartRecords() throws Exception {
        send(100);
        sample(200, 50);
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
        assertEquals("00:00:01", text(view, R.id.notification_tv_record_time));
        assertEquals(app.getString(R.string.level_60), text(view, R.id.notification_tv_db_intro));
        Notification notification = shadowOf(svc).getLastForegroundNotification();
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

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
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_tv_des).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.notification_iv_stop).getVisibility());
    }

    private View shownNotification() {
        Notification notification = shadowOf(svc).getLastForegroundNotification();
        return notification.contentView.apply(app, new FrameLayout(app));
    }
}
