/*
 * Turns the user's taps into RecorderService commands and then shows whatever state the service
 * reports back. Two channels carry that state: a broadcast receiver that switches the screen's
 * state field and reloads history after a save, and a 200 ms main-thread tick that reads the
 * service's static values while state is 1. The records list is rebuilt from RecordDatabase and
 * handed to the HistoryAdapter, which calls back here for play, delete, share, rename and long
 * press, all indexing their list at pos - 1. Binding the service only hooks this activity in as
 * the recorder's listener.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import cn.fenvaro.tools.soundmeter.recordmanager.AudioRecorder;
import cn.fenvaro.tools.soundmeter.recordmanager.RecorderService;
import cn.fenvaro.tools.soundmeter.views.CoordinateAxisView;

import com.google.gson.Gson;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ActivityNavigator;
import app.soundmeter.util.KeyboardUtils;
import app.soundmeter.util.PermissionGroups;
import app.soundmeter.util.RecordingNameChecker;
import app.soundmeter.util.TimeFormat;

import db.RecordDatabase;

import history.HistoryAdapter;

import net.fenvaro.android.xmlparser.widget.dialog.BottomRateDialog;

import pro.ProStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main screen: drives RecorderService (100 start/resume, 101 pause, 102 stop, 203 discard), shows
 * its statics while recording, follows its state broadcast and lists the saved records.
 */
public class MainActivity extends BaseActivity implements HistoryAdapter.HistoryListener, AudioRecorder.RecordListener, ServiceConnection {
    private TextView dbText, timeText, minText, avgText, maxText, warningText;
    private Button startButton, stopButton;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Filled only by loadHistory, newest first; adapter callbacks read their list at pos - 1, so
     * adapter row 1 is the newest record.
     */
    private final List<SoundRecord> records = new ArrayList<>();
    /**
     * Tied to the main looper, so the tick always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate and released in onDestroy; only showValues plays it.
     */
    private ToneGenerator toneGenerator;
    /**
     * warned remembers whether the previous showValues was already over the threshold, so
     * vibration and beep fire only on the crossing.
     */
    private boolean warningEnabled, warned;
    /**
     * Compared with RecorderService.currentValue by strict greater-than, so a level exactly at the
     * threshold does not warn.
     */
    private float threshold;
    /**
     * The default 24 leaves bitmask 4, which shows the warning text without vibration or sound.
     */
    private int hintMode;
    /**
     * The state the screen shows. RecorderService.state turns 1 only with the first sample, while
     * the start broadcast comes before it.
     */
    private int state;

    /**
     * Samples fed to the service (microphone or action 176) only land in its statics, so they are
     * read every 200 ms while recording.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showValues();
            // 200 ms between reads gives about five screen updates a second.
            handler.postDelayed(this, 200);
        }
    };

    /**
     * is_change_ui: 1 recording, 2 paused, 4 saved, 203 discarded, 0 service gone.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("is_change_ui", 0);
            // Saved (4) and discarded (203) both end the session, so they collapse to 0, the idle
            // state with stop disabled; a missing extra also reads as 0.
            showState(code == 1 || code == 2 ? code : 0);
            if (code == 4) {
                loadHistory();
                if (preferences.getBoolean("isViewRecordsAfterSaving", true)) {
                    // Position 1 is the newest record, since rows map to records at pos - 1.
                    recyclerView.scrollToPosition(1);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity makes the window, so the theme is chosen before it.
        boolean light = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLight", true);
        if (!light) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        dbText = findViewById(R.id.main_tv_db);
        timeText = findViewById(R.id.main_tv_time);
        minText = findViewById(R.id.main_tv_min);
        avgText = findViewById(R.id.main_tv_avg);
        maxText = findViewById(R.id.main_tv_max);
        warningText = findViewById(R.id.main_tv_warning);
        startButton = findViewById(R.id.main_btn_start);
        stopButton = findViewById(R.id.main_btn_stop);
        recyclerView = findViewById(R.id.main_recycler_view);
        adContainer = findViewById(R.id.fl_google_ad);
        ((CoordinateAxisView) findViewById(R.id.main_axis)).setIsLight(light);
        // All six buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.main_btn_start, R.id.main_btn_stop, R.id.main_btn_calibrate, R.id.main_btn_settings, R.id.main_btn_backup, R.id.main_btn_remove_ads}) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.main_btn_remove_ads).setVisibility(ProStatus.isProVersion() ? View.GONE : View.VISIBLE);
        SwitchCompat themeSwitch = findViewById(R.id.main_sw_theme);
        // The switch is on for the dark theme, the opposite of the stored isLight.
        themeSwitch.setChecked(!light);
        // Storing the choice and recreating reruns onCreate, which reads isLight before the window
        // exists.
        themeSwitch.setOnCheckedChangeListener((button, dark) -> {
            preferences.edit().putBoolean("isLight", !dark).apply();
            recreate();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Without change animations notifyItemChanged rebinds the same holder that plays.
        recyclerView.setItemAnimator(null);
        adapter = new HistoryAdapter(this, records, light, null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Alarm stream at volume 100, the top of ToneGenerator's 0 to 100 range.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        IntentFilter filter = new IntentFilter("fenvaro.app.tools.soundmeter.noisedetector.broadcast");
        // The service sends it as an implicit broadcast from this app, so it need not be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // BIND_AUTO_CREATE creates the service if needed; unbindService in onDestroy pairs with
        // this call.
        bindService(new Intent(this, RecorderService.class), this, BIND_AUTO_CREATE);
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are reread on every resume, so changes made in SettingActivity apply on
        // return.
        if (preferences.getBoolean("isScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        warningEnabled = preferences.getBoolean("isEnableWarning", true);
        // Stored as a float under the key vibrate; 90 dB when unset.
        threshold = preferences.getFloat("vibrate", 90);
        hintMode = preferences.getInt("hint_mode", 24);
        // Syncs with the service's static state, which also starts or stops the tick.
        showState(RecorderService.state);
        // Another screen, such as a restore, may have changed the records.
        loadHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tick goes first so it never touches views after destroy; unregister and unbind pair
        // with onCreate.
        handler.removeCallbacks(tick);
        adapter.stopPlayback();
        unregisterReceiver(receiver);
        unbindService(this);
        toneGenerator.release();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.ml_menu_gift).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh discards the running session through action 203 rather than reloading the
            // list.
            send(203);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so it opens the rating sheet instead of finishing the activity
        // here.
        BottomRateDialog.newInstance().show(getSupportFragmentManager(), BottomRateDialog.TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_btn_start:
                // While recording the button pauses; from paused or idle it sends 100, which
                // starts or resumes.
                if (state == 1) {
                    send(101);
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    send(100);
                } else {
                    // From Android 13 the measuring notification needs its own permission.
                    ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS}
                            : PermissionGroups.recordAudioPermissions, 1);
                }
                break;
            case R.id.main_btn_stop:
                send(102);
                break;
            case R.id.main_btn_calibrate:
                showCalibrateDialog();
                break;
            case R.id.main_btn_settings:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.main_btn_backup:
                startActivity(new Intent(this, BackupAndRestoreActivity.class));
                break;
            case R.id.main_btn_remove_ads:
                startActivity(new Intent(this, RemoveAdsActivity.class));
                break;
        }
    }

    /**
     * Starts either way: without the permission the service itself shows microphone_permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        send(100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityNavigator.REQUEST_CODE && resultCode == RESULT_OK) {
            loadHistory();
        }
    }

    private void send(int action) {
        // Every command is a startService intent with the action under sound_meter_service_one;
        // the new state comes back through the broadcast, not from this call.
        startService(new Intent(this, RecorderService.class).putExtra("sound_meter_service_one", action));
    }

    private void showState(int state) {
        this.state = state;
        // Clearing first keeps at most one tick chain alive, even when state 1 is shown twice in a
        // row.
        handler.removeCallbacks(tick);
        if (state == 1) {
            handler.post(tick);
        } else {
            // Outside recording the values are drawn once, which also hides the warning because
            // over needs state 1.
            showValues();
        }
        // 1 shows pause, 2 shows resume, and any other state shows start.
        startButton.setText(state == 1 ? R.string.pause : state == 2 ? R.string.resume : R.string.fenvaro_start);
        // Stop stays usable while paused, since only state 0 disables it.
        stopButton.setEnabled(state != 0);
    }

    /**
     * hint_mode is 20 plus a bitmask: 1 vibrate, 2 voice, 4 warning text. Vibration and sound
     * fire once each time the level crosses the threshold.
     */
    private void showValues() {
        // Values are cast to int, so 72.9 dB shows as 72.
        dbText.setText((int) RecorderService.currentValue + " " + getString(R.string.db));
        timeText.setText(TimeFormat.formatDuration(RecorderService.duration));
        minText.setText(getString(R.string.min) + " " + (int) RecorderService.minValue);
        avgText.setText(getString(R.string.avg) + " " + (int) RecorderService.avgValue);
        maxText.setText(getString(R.string.max) + " " + (int) RecorderService.maxValue);
        boolean over = warningEnabled && state == 1 && RecorderService.currentValue > threshold;
        // For example hint_mode 27 gives 7, so text, vibration and beep all fire; 21 gives 1,
        // vibration only.
        int hints = hintMode - 20;
        warningText.setVisibility(over && (hints & 4) != 0 ? View.VISIBLE : View.GONE);
        if (over && !warned) {
            if ((hints & 1) != 0) {
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
            }
            if ((hints & 2) != 0) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 500);
            }
        }
        // Resetting warned once the level is no longer over re-arms the alerts for the next
        // crossing.
        warned = over;
    }

    /**
     * Newest first, as HistoryDeleteActivity lists them, so adapter positions match there.
     */
    private void loadHistory() {
        // Playback stops before the list is replaced, so no player keeps running for a row the
        // rebuild may move.
        adapter.stopPlayback();
        records.clear();
        // Each row stores its record as JSON, decoded here with a fresh Gson per row.
        for (HistoryRecord row : RecordDatabase.getInstance(this).getAllHistory()) {
            records.add(new Gson().fromJson(row.getHistoryJson(), SoundRecord.class));
        }
        // Descending start time: a record started at 2000 ms sorts before one started at 1000 ms.
        Collections.sort(records, (a, b) -> Long.compare(b.startTime, a.startTime));
        adapter.updateItems(records);
    }

    private void showCalibrateDialog() {
        // A paused session refuses calibration; idle and recording states open the dialog.
        if (state == 2) {
            Toast.makeText(this, R.string.can_not_calibrate_when_pause, Toast.LENGTH_SHORT).show();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_calibrate, null);
        TextView valueText = view.findViewById(R.id.dialog_calibrate_tv_value);
        // One-element array so the click lambdas can change the offset; it starts from the stored
        // calibrateValue, default 0.
        float[] value = {preferences.getFloat("calibrateValue", 0)};
        valueText.setText((int) value[0] + " " + getString(R.string.db));
        View.OnClickListener step = v -> {
            // Each tap moves the offset by exactly 1 dB: from 0, plus, plus, minus gives 1.
            value[0] += v.getId() == R.id.dialog_calibrate_btn_plus ? 1 : -1;
            valueText.setText((int) value[0] + " " + getString(R.string.db));
        };
        view.findViewById(R.id.dialog_calibrate_btn_plus).setOnClickListener(step);
        view.findViewById(R.id.dialog_calibrate_btn_minus).setOnClickListener(step);
        // Only OK stores the new offset; Cancel drops every step taken in the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.calibrate).setMessage(R.string.calibrate_tip).setView(view)
                .setPositiveButton(R.string.ok, (d, w) -> preferences.edit().putFloat("calibrateValue", value[0]).apply())
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onDelete(List<SoundRecord> list, int pos) {
        // Adapter row pos maps to list index pos - 1.
        SoundRecord record = list.get(pos - 1);
        new AlertDialog.Builder(this).setMessage(R.string.tip_delete).setPositiveButton(R.string.ok, (d, w) -> {
            // Records with no path skip the file deletion; the database row is removed either way.
            if (record.getPath() != null) {
                new File(record.getPath()).delete();
            }
            RecordDatabase.getInstance(this).deleteHistory(record.getId());
            // The reload also stops playback, so a deleted row cannot keep playing.
            loadHistory();
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * A paused player only resumes on its own row, so another row's player is stopped first.
     */
    @Override
    public int onPlay(HistoryAdapter.HistoryViewHolder holder, List<SoundRecord> list, int playingPosition, int pos) {
        if (pos != playingPosition) {
            adapter.stopPlayback();
            // The old row is rebound so it drops its playing look.
            adapter.notifyItemChanged(playingPosition);
        }
        adapter.play(list.get(pos - 1).getPath(), holder);
        // Rebinds after the adapter has taken pos as its playing row, which shows pause and seek bar.
        adapter.notifyItemChanged(pos);
        return pos;
    }

    @Override
    public void onStop(HistoryAdapter.HistoryViewHolder holder) {
        adapter.pausePlayback(holder);
    }

    @Override
    public void onShare(View view, List<SoundRecord> list, int pos) {
        SoundRecord record = list.get(pos - 1);
        // The title falls back to the formatted start time when the record has none.
        startActivity(new Intent(this, ShareActivity.class)
                .putExtra("share_path", record.getPath())
                .putExtra("share_title", TextUtils.isEmpty(record.getTitle()) ? TimeFormat.formatDateTime(record.getStartTime()) : record.getTitle())
                .putExtra("share_status", record.getStatus())
                .putExtra("share_min", record.getMinValue())
                .putExtra("share_avg", record.getAvgValue())
                .putExtra("share_max", record.getMaxValue())
                .putExtra("share_start_time", record.getStartTime())
                .putExtra("share_duration", record.getDuration()));
    }

    @Override
    public void onEdit(HistoryAdapter.HistoryViewHolder holder, List<SoundRecord> list, int playingPosition, int pos) {
        SoundRecord record = list.get(pos - 1);
        EditText edit = (EditText) LayoutInflater.from(this).inflate(R.layout.dialog_rename, null);
        // The field starts from the row's shown text, not from the stored title.
        edit.setText(holder.titleView.getText());
        new AlertDialog.Builder(this).setTitle(R.string.edit_title).setView(edit).setPositiveButton(R.string.rename, (d, w) -> {
            // Trimmed, so a name of only spaces counts as empty and changes nothing.
            String name = edit.getText().toString().trim();
            KeyboardUtils.hideKeyboard(edit);
            // A name already in use is rejected with a toast before the empty check.
            if (RecordingNameChecker.containsName(this, name)) {
                Toast.makeText(this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
            } else if (!name.isEmpty()) {
                record.setTitle(name);
                // A fresh HistoryRecord carries just the new JSON; updateHistory finds the row by
                // the record id.
                HistoryRecord row = new HistoryRecord();
                row.setHistoryJson(new Gson().toJson(record));
                RecordDatabase.getInstance(this).updateHistory(record.getId(), row);
                // Only this row is rebound; the order cannot change, since sorting uses start time
                // and not the title.
                adapter.notifyItemChanged(pos);
            }
        }).setNegativeButton(R.string.cancel, null).show();
        // Called after show(), once the dialog holding the field is on screen.
        KeyboardUtils.focusAndShowKeyboard(edit, this);
    }

    /**
     * HistoryDeleteActivity opens with this row selected and scrolled to the same offset.
     */
    @Override
    public void onLongPress(int pos) {
        // The long-pressed row is laid out, so its view exists; top is its pixel offset inside the
        // list.
        int top = recyclerView.getLayoutManager().findViewByPosition(pos).getTop();
        // pos goes twice: once as the selection, and once with the offset as the scroll position
        // to restore.
        ActivityNavigator.openActivityForSelection(this, HistoryDeleteActivity.class, pos, new int[]{pos, top});
    }

    @Override
    public void onAmplitude(long timeMS, int amplitude) {
        // The tick shows the statics this sample has set.
    }

    @Override
    public void onFailure() {
        // Recorder callbacks may arrive off the main thread, hence runOnUiThread before touching
        // views.
        runOnUiThread(() -> {
            // A failed save returns the screen to idle.
            showState(0);
            Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onStateChange(int state) {
        // Any state change reported here is shown as a failed start; the state value itself is not
        // read.
        runOnUiThread(() -> Toast.makeText(this, R.string.start_fail, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Only the in-process LocalBinder exposes the service object; any other binder leaves the
        // recorder's listener unset.
        if (binder instanceof RecorderService.LocalBinder) {
            ((RecorderService.LocalBinder) binder).getService().getRecorder().setListener(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
