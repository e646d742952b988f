package cn.fenvaro.tools.soundmeter.views;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import cn.fenvaro.tools.soundmeter.recordmanager.RecorderService;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * Home-screen widget with the measuring state and the dB value that RecorderService last gave.
 * Its buttons send the service's widget actions: 200 start or resume, 201 pause, 202 stop and 203
 * discard. Stop and discard are hidden while idle.
 */
public class SoundRecordWidgetOne extends AppWidgetProvider {
    private static SoundRecordWidgetOne instance;
    // Shared by both widgets; the service always updates both with the same values.
    private static volatile int state;
    private static volatile String value = "";

    public static synchronized SoundRecordWidgetOne getInstance() {
        if (instance == null) {
            instance = new SoundRecordWidgetOne();
        }
        return instance;
    }

    protected int getLayoutId() {
        return R.layout.sound_record_widget_one;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
    }

    public void updateState(Context context, int state) {
        SoundRecordWidgetOne.state = state;
        refresh(context);
    }

    public void updateValue(Context context, String value) {
        SoundRecordWidgetOne.value = value;
        refresh(context);
    }

    /**
     * Redraws the placed widgets of this provider; with none placed nothing is drawn.
     */
    private void refresh(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return;
        }
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context));
        }
    }

    private RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.widget_tv_value, value);
        int stateText = state == 1 ? R.string.notification_recording
                : state == 2 ? R.string.notification_paused : R.string.notification_stopped;
        views.setTextViewText(R.id.widget_tv_state, context.getString(stateText));
        views.setImageViewResource(R.id.widget_iv_operation, state == 1 ? R.drawable.ic_notice_star : R.drawable.ic_notice_stop);
        views.setOnClickPendingIntent(R.id.widget_iv_operation, serviceIntent(context, state == 1 ? 201 : 200));
        int stopVisibility = state == 0 ? View.GONE : View.VISIBLE;
        views.setViewVisibility(R.id.widget_iv_stop, stopVisibility);
        views.setViewVisibility(R.id.widget_iv_discard, stopVisibility);
        views.setOnClickPendingIntent(R.id.widget_iv_stop, serviceIntent(context, 202));
        views.setOnClickPendingIntent(R.id.widget_iv_discard, serviceIntent(context, 203));
        return views;
    }

    private static PendingIntent serviceIntent(Context context, int action) {
        Intent intent = new Intent(context, RecorderService.class);
        intent.putExtra("sound_meter_service_one", action);
        if (action == 202) {
            // The service lists the audio file in the saved record only when isMedia is set, so
            // the stop keeps the audio under the same preference.
            intent.putExtra("is_save_recorder", PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isMedia", false));
        }
        // Request codes 200-203 keep these apart from the notification's (1-4).
        return PendingIntent.getService(context, action, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
