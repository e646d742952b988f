/*
 * Foreground service that drives an AudioRecorder and turns its status callbacks into running
 * level statistics and widget and notification updates. When a recording finishes, it saves a
 * history entry. Commands arrive as start intents carrying an action code under
 * "sound_meter_service_one"; onStartCommand routes each one to start, pause or stop the recorder,
 * or passes an intent-borne status straight into onStatus. The recorder reports back through
 * onStatus, which owns the static state field and the static statistics; both are public so other
 * classes can read them. A fresh recording goes through startRecording, which checks microphone
 * permission and calls startForeground before the recorder starts.
 */
package cn.fenvaro.tools.soundmeter.recordmanager;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.fenvaro.tools.soundmeter.app.MyApplication;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import cn.fenvaro.tools.soundmeter.views.SoundRecordWidgetOne;
import cn.fenvaro.tools.soundmeter.views.SoundRecordWidgetTwo;

import com.google.gson.Gson;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.NotificationHelper;
import app.soundmeter.util.RateLimiter;
import app.soundmeter.util.RecordFileUtils;
import app.soundmeter.util.TimeFormat;

import db.RecordDatabase;

import pro.ProStatus;

import java.util.ArrayList;
import java.util.List;

public class RecorderService extends Service implements AudioRecorder.StatusListener {
    /**
     * Recorder state shared across the app. onStatus sets it to 1 on status 1, to 2 on status 2,
     * and to 0 on statuses 3, 4 and 5; onDestroy also returns it to 0.
     */
    public static int state;
    public SharedPreferences preferences;
    public AudioRecorder recorder;
    private NotificationManager notificationManager;
    private SoundRecordWidgetOne widgetOne;
    private SoundRecordWidgetTwo widgetTwo;

    /**
     * Elapsed time from the latest status callback. On status 4 with isMedia set, it is replaced
     * by the saved file's duration before the record is stored.
     */
    public static long duration;
    /**
     * Start time read from AudioRecorder when status 4 arrives; saveRecord stores it as the
     * record's startTime.
     */
    private long recordTime;
    /**
     * Whole second of the last widget and notification refresh, compared with time / 1000 to
     * throttle updates.
     */
    private long lastSecond;
    /**
     * Latest formatted duration and calibrated level, kept so the paused notification and
     * configuration changes can redraw without waiting for a fresh sample.
     */
    private String formattedTime;
    private int level;

    public static float currentValue;
    public static float maxValue;
    public static float minValue;
    public static float avgValue;

    /**
     * sumValue and sampleCount feed the running average.
     */
    public static float sumValue;
    public static int sampleCount;
    /**
     * Set back to true by resetStats, so the next sample seeds the statistics instead of being
     * compared with the zeros left by the reset.
     */
    private boolean firstSample = true;

    /**
     * Stays null unless the isMedia preference is true when status 4 arrives.
     */
    private String filePath;

    /**
     * Called after saving, on statuses 3 and 5, and in onDestroy. Restoring firstSample is what
     * makes the next updateStats seed min and max afresh.
     */
    private void resetStats() {
        currentValue = 0;
        maxValue = 0;
        minValue = 0;
        avgValue = 0;
        sumValue = 0;
        sampleCount = 0;
        firstSample = true;
    }

    /**
     * Tests ascending thresholds in steps of 10 and returns at the first match, so 65 fails every
     * test up to the < 70 one and yields level_60; any value of 120 or more yields level_120.
     */
    private String getLevelText(float value) {
        if (value < 20) return getString(R.string.level_20);
        if (value < 30) return getString(R.string.level_20);
        if (value < 40) return getString(R.string.level_30);
        if (value < 50) return getString(R.string.level_40);
        if (value < 60) return getString(R.string.level_50);
        if (value < 70) return getString(R.string.level_60);
        if (value < 80) return getString(R.string.level_70);
        if (value < 90) return getString(R.string.level_80);
        if (value < 100) return getString(R.string.level_90);
        if (value < 110) return getString(R.string.level_100);
        if (value < 120) return getString(R.string.level_110);
        return getString(R.string.level_120);
    }

    /**
     * The first sample seeds min, avg, max and the running sum directly. Later samples update the
     * extremes and the running average.
     */
    private void updateStats() {
        if (firstSample) {
            minValue = currentValue;
            avgValue = currentValue;
            maxValue = currentValue;
            sumValue = currentValue;
            sampleCount = 1;
            firstSample = false;
        } else {
            if (currentValue < minValue) {
                minValue = currentValue;
            }
            if (currentValue > maxValue) {
                maxValue = currentValue;
            }
            // Example: after samples 50, 70 and 60, the sum is 180 over 3 samples, giving an
            // average of 60, with min 50 and max 70.
            sumValue += currentValue;
            sampleCount++;
            avgValue = sumValue / sampleCount;
        }
    }

    @Override
    public void onStatus(int statusCode, long time, int value) {
        if (statusCode == 1) {
            // Widgets change state only on the transition into state 1, not on every sample.
            if (state != 1) {
                state = 1;
                widgetOne.updateState(this, state);
                widgetTwo.updateState(this, state);
            }
            // The calibration offset is a float preference truncated to int, added to the raw
            // value and clamped at 0. For example, raw 45 with calibration -50.7 gives 45 - 50 =
            // -5, which becomes 0.
            int calibrationValue = (int) PreferenceManager.getDefaultSharedPreferences(this).getFloat("calibrateValue", 0);
            int currentValue = value + calibrationValue;
            if (currentValue < 0) {
                currentValue = 0;
            }
            String formattedTime = TimeFormat.formatDuration(time);
            this.level = currentValue;
            this.formattedTime = formattedTime;
            duration = time;
            // The local int of the same name hides the static field, so this writes the field
            // through the instance; updateStats reads the field.
            this.currentValue = currentValue;
            updateStats();

            // Widgets and notification are refreshed once per second
            long currentSecond = time / 1000;
            // Times of 2400 and 2900 ms both give second 2, so only the first triggers a refresh;
            // 3100 gives 3 and refreshes again.
            if (lastSecond != currentSecond) {
                lastSecond = currentSecond;
                widgetOne.updateValue(this, currentValue + "");
                widgetTwo.updateValue(this, currentValue + "");
                NotificationHelper.showRecordingNotification(this, formattedTime, currentValue, R.mipmap.noti_icon, 43181, notificationManager);
            }
        } else if (statusCode == 2) {
            // Pausing redraws both widgets and the notification with the last stored level and
            // time, since no new sample arrives while paused.
            state = 2;
            widgetOne.updateState(this, state);
            widgetOne.updateValue(this, this.level + "");
            widgetTwo.updateState(this, state);
            widgetTwo.updateValue(this, this.level + "");
            NotificationHelper.showPausedNotification(this, this.formattedTime, this.level, R.mipmap.noti_icon, 43181, notificationManager);
            sendStateBroadcast(2);
        } else if (statusCode == 4) {
            state = 0;
            widgetOne.updateState(this, state);
            widgetOne.updateValue(this, "");
            widgetTwo.updateState(this, state);
            widgetTwo.updateValue(this, "");
            NotificationHelper.showRecordNotification(this, R.mipmap.noti_icon, 43181, notificationManager);

            recordTime = AudioRecorder.getRecordStartTime();
            filePath = null;
            // With isMedia set, the path and duration come from the recorder's output file rather
            // than from the callback time.
            if (preferences.getBoolean("isMedia", false)) {
                filePath = AudioRecorder.getOutputPath();
                duration = RecordFileUtils.getAudioDuration(filePath);
            }
            // saveRecord reads the static statistics, so it must run before resetStats; in the
            // other order the record would hold zeros.
            saveRecord();
            resetStats();
            sendStateBroadcast(4);
        } else if (statusCode == 3 || statusCode == 5) {
            // Statuses 3 and 5 discard the statistics without saving, and only status 3
            // broadcasts, using the value 203.
            state = 0;
            resetStats();
            widgetOne.updateState(this, state);
            widgetOne.updateValue(this, "");
            widgetTwo.updateState(this, state);
            widgetTwo.updateValue(this, "");
            NotificationHelper.showRecordNotification(this, R.mipmap.noti_icon, 43181, notificationManager);
            if (statusCode == 3) {
                sendStateBroadcast(203);
            }
        }
    }

    /**
     * Builds a SoundRecord from the statistics, labelling it by the average level. Gson serializes
     * it into a HistoryRecord, leaving id unset, and RecordDatabase inserts the row. Title is
     * never set.
     */
    private void saveRecord() {
        SoundRecord soundRecord = new SoundRecord();
        soundRecord.setStartTime(recordTime);
        soundRecord.setDuration(duration);
        soundRecord.setStatus(getLevelText(avgValue));
        soundRecord.setMinValue(minValue);
        soundRecord.setAvgValue(avgValue);
        soundRecord.setMaxValue(maxValue);
        soundRecord.setPath(filePath);
        HistoryRecord historyRecord = new HistoryRecord();
        String historyJson = new Gson().toJson(soundRecord);
        historyRecord.setHistoryJson(historyJson);
        RecordDatabase.getInstance(getApplicationContext()).insertHistory(historyRecord);
    }

    /**
     * Listeners receive the state under "is_change_ui" and the pro flag under "is_pro_version".
     * Exceptions are caught and printed, so a failed broadcast does not interrupt onStatus.
     */
    private void sendStateBroadcast(int state) {
        try {
            Intent intent01 = new Intent("fenvaro.app.tools.soundmeter.noisedetector.broadcast");
            intent01.putExtra("is_change_ui", state);
            intent01.putExtra("is_pro_version", ProStatus.isProVersion());
            sendBroadcast(intent01);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearTempFiles is true only for a fresh start from idle, so resuming from pause keeps the
     * temporary files.
     */
    private void startRecording(boolean clearTempFiles) {
        // If any listed permission is missing, a message formatted with the app name is toasted
        // through the static application context, when that context is available, and the method
        // returns without starting.
        List<String> mPermissionList = new ArrayList<>();
        String[] mPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(RecorderService.this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {
            if (MyApplication.getAppContext() != null && MyApplication.getAppContext().getApplicationContext() != null) {
                String warning = String.format(getString(R.string.microphone_permission), getString(R.string.app_name));
                Toast.makeText(MyApplication.getAppContext().getApplicationContext(), warning, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (clearTempFiles) {
            if (MyApplication.getAppContext() != null) {
                RecordFileUtils.clearTemporaryFiles(MyApplication.getAppContext());
            }
        }
        // Creates the recorder on demand, since onStartCommand can reach here before any recorder
        // exists.
        if (recorder == null) {
            getRecorder();
        }
        Notification.Builder builder;
        // From API 26 the builder needs a channel id, so the low-importance channel is created
        // here. If that throws, the method returns before startForeground and the recorder never
        // starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_1";
            try {
                builder = new Notification.Builder(this, channelId);
                if (notificationManager != null) {
                    NotificationChannel channel = new NotificationChannel(channelId, "sound meter", NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            builder = new Notification.Builder(this);
        }
        // The same id is passed to every NotificationHelper call and to cancel in
        // stopNotification. If startForeground throws, the recorder is not started.
        try {
            startForeground(43181, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        recorder.startRecording();
    }

    /**
     * With isDestroy set, the service stops itself before the notification is cancelled; when
     * notificationManager is null, neither step runs.
     */
    public void stopNotification(boolean isDestroy) {
        try {
            if (notificationManager != null) {
                if (isDestroy) {
                    stopSelf();
                }
                notificationManager.cancel(43181);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the recorder, passing this service as both its context and its status
     * listener.
     */
    public AudioRecorder getRecorder() {
        if (recorder == null) {
            recorder = new AudioRecorder(this, this);
        }
        return recorder;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_YES:
                if (state == 2) {
                    NotificationHelper.showPausedNotification(this, this.formattedTime, this.level, R.mipmap.noti_icon, 43181, notificationManager);
                } else if (state == 0) {
                    NotificationHelper.showRecordNotification(this, R.mipmap.noti_icon, 43181, notificationManager);
                }
                break;
        }
    }

    /**
     * onStatus and onStartCommand use these fields, so they must be set here before any command
     * arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        widgetOne = SoundRecordWidgetOne.getInstance();
        widgetTwo = SoundRecordWidgetTwo.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        // The listener is detached before the thread is released so that no status reaches this
        // destroyed service. Widgets are reset and state 0 is broadcast only if the service was
        // not already idle.
        super.onDestroy();
        if (recorder != null) {
            recorder.setListener(null);
            recorder.releaseThread();
            recorder = null;
        }

        resetStats();
        if (state != 0) {
            state = 0;
            widgetOne.updateState(this, state);
            widgetOne.updateValue(this, "");
            widgetTwo.updateState(this, state);
            widgetTwo.updateValue(this, "");
            sendStateBroadcast(0);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("sound_meter_service_one")) {
                    int action = bundle.getInt("sound_meter_service_one", 0);
                    switch (action) {
                        // Ignored while already recording or when
                        // RateLimiter.isWithinInterval(500) returns true. Otherwise, state 0
                        // starts fresh and clears temporary files, while state 2 resumes and keeps
                        // them.
                        case 100:
                            if (state == 1) {
                                return super.onStartCommand(intent, flags, startId);
                            }
                            if (RateLimiter.isWithinInterval(500)) {
                                return super.onStartCommand(intent, flags, startId);
                            }
                            startRecording(state == 0);
                            break;
                        // Stops and keeps the audio file according to the isMedia preference; like
                        // start, this is ignored when RateLimiter.isWithinInterval(500) returns
                        // true.
                        case 102:
                            if (recorder == null) {
                                return super.onStartCommand(intent, flags, startId);
                            }
                            if (RateLimiter.isWithinInterval(500)) {
                                return super.onStartCommand(intent, flags, startId);
                            }
                            boolean isMedia = preferences.getBoolean("isMedia", false);
                            recorder.stopRecording(isMedia, false);
                            break;
                        // Both codes pause with no rate check, and only if a recorder already
                        // exists.
                        case 101:
                        case 201:
                            if (recorder == null) {
                                return super.onStartCommand(intent, flags, startId);
                            }
                            recorder.pauseRecording();
                            break;
                        case 176:
                            // Status update forwarded to the recorder callback
                            int statusCode = intent.getIntExtra("aaa", 0);
                            long time = intent.getLongExtra("bbb", 0);
                            int value = intent.getIntExtra("ccc", 0);
                            onStatus(statusCode, time, value);
                            break;
                        // Unlike action 100, this calls the recorder directly, skipping the
                        // permission check, temp-file clearing and startForeground in
                        // startRecording.
                        case 200:
                            if (recorder == null) {
                                getRecorder();
                            }
                            recorder.startRecording();
                            break;
                        case 202:
                            // The extra "is_save_recorder" decides whether the audio is kept,
                            // defaulting to false.
                            if (recorder != null) {
                                boolean isSave = bundle.getBoolean("is_save_recorder", false);
                                recorder.stopRecording(isSave, false);
                            }
                            break;
                        case 203:
                            // Stops with the second flag set and no file kept; the recorder's
                            // later status decides which branch of onStatus runs.
                            if (recorder != null) {
                                recorder.stopRecording(false, true);
                            }
                            break;
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new LocalBinder, and getService gives bound clients this instance
        // for direct access to its recorder and preferences.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public RecorderService getService() {
            return RecorderService.this;
        }
    }
}
