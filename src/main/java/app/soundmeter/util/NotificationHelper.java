/*
 * Builds the custom foreground notification a recording Service shows, in three states of one
 * design. One state has only a description line. The paused and recording states show elapsed
 * time, a decibel value and a level label. Each method creates the low-importance channel
 * channel_1 on Android 8.0 and above and picks the dark or white layout by night mode. It wires
 * the buttons to PendingIntents that send an integer code to RecorderService under
 * sound_meter_service_one, then calls startForeground with the caller's id, so the last call
 * replaces what is shown.
 */
package app.soundmeter.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.app.MyApplication;
import cn.fenvaro.tools.soundmeter.recordmanager.RecorderService;

import fenvaro.app.tools.soundmeter.noisedetector.R;

public class NotificationHelper {


    // 将分贝数转换为描述字符串
    private static String getLevelDescription(int integerPart) {
        // Maps a decibel value to a label in bands of ten. Below 30, both branches return
        // level_20. From 30 on, each band returns the string named for its lower bound, so 57
        // gives level_50, and 120 or more gives level_120.
        if (integerPart < 20) {
            return MyApplication.getAppContext().getString(R.string.level_20);
        } else if (integerPart < 30) {
            return MyApplication.getAppContext().getString(R.string.level_20);
        } else if (integerPart < 40) {
            return MyApplication.getAppContext().getString(R.string.level_30);
        } else if (integerPart < 50) {
            return MyApplication.getAppContext().getString(R.string.level_40);
        } else if (integerPart < 60) {
            return MyApplication.getAppContext().getString(R.string.level_50);
        } else if (integerPart < 70) {
            return MyApplication.getAppContext().getString(R.string.level_60);
        } else if (integerPart < 80) {
            return MyApplication.getAppContext().getString(R.string.level_70);
        } else if (integerPart < 90) {
            return MyApplication.getAppContext().getString(R.string.level_80);
        } else if (integerPart < 100) {
            return MyApplication.getAppContext().getString(R.string.level_90);
        } else if (integerPart < 110) {
            return MyApplication.getAppContext().getString(R.string.level_100);
        } else if (integerPart < 120) {
            return MyApplication.getAppContext().getString(R.string.level_110);
        } else {
            return MyApplication.getAppContext().getString(R.string.level_120);
        }
    }

    /**
     * Shows the state with a description line in place of the time and decibel fields. The
     * operation button sends code 100, and the stop button is set GONE.
     */
    public static void showRecordNotification(Service service, int mNotificationSmallIcon,int mNotificationId, NotificationManager mNotificationManager) {


        // 创建通知渠道（针对Android 8.0及以上版本）
        Notification.Builder builder;
        // Channels exist only from API 26, and creating one whose id already exists does not add a
        // second. A null manager skips creation, but the builder still names channel_1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                builder = new Notification.Builder(service, "channel_1");
                NotificationChannel channel = new NotificationChannel("channel_1", "sound meter", NotificationManager.IMPORTANCE_LOW);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here returns before startForeground, so nothing is shown or updated.
                return;
            }
        } else {
            // Before API 26 the builder takes no channel id.
            builder = new Notification.Builder(service);

        }

        try {
            RemoteViews remoteViews;
            // Get the UiModeManager
            UiModeManager uiModeManager = (UiModeManager) service.getSystemService(Context.UI_MODE_SERVICE);

            // Check the current night mode setting
            int currentNightMode = uiModeManager.getNightMode();

            // Only MODE_NIGHT_YES selects the dark layout. Any other value from getNightMode,
            // automatic included, gets the white one.
            if (UiModeManager.MODE_NIGHT_YES == currentNightMode) {
                // The device is in dark mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_dark_layout);
                // The operation button shows the stop icon here, and each layout has its own icon
                // variant.
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_stop_black);
            } else {
                // The device is in light mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_white_layout);
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_stop);
            }
            // 设置各控件的可见性
            remoteViews.setViewVisibility(R.id.notification_ll_db_des, View.INVISIBLE
            );
            // The decibel row keeps its space as INVISIBLE, while the value and stop views leave
            // the layout as GONE.
            remoteViews.setViewVisibility(R.id.notification_tv_db_value, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_iv_stop, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_tv_des, View.VISIBLE);

            // 构造PendingIntent，点击通知栏中的操作按钮时发送给RecorderService服务
            Intent startIntent = new Intent(service, RecorderService.class);
            // The extra carries the action code. Across this class the operation button sends 100
            // or 101, and the stop button sends 102.
            startIntent.putExtra("sound_meter_service_one", 100);
            PendingIntent startPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Extras do not make PendingIntents distinct, so each action has its own request
                // code: 2, 3 and 4 for the service and 1 for MainActivity. Both intents on code 2
                // carry 100, so reusing that PendingIntent sends the same action. From API 31 a
                // mutability flag is required, hence FLAG_IMMUTABLE.
                startPendingIntent = PendingIntent.getService(service, 2, startIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Below API 31, FLAG_UPDATE_CURRENT replaces the extras of an existing matching
                // PendingIntent with this intent's.
                startPendingIntent = PendingIntent.getService(service, 2, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.notification_iv_record_operation, startPendingIntent);

            // 创建Notification并构建通知
            builder.setSmallIcon(mNotificationSmallIcon);
            // From API 24 the same RemoteViews serves as both the collapsed and the expanded view.
            // Older versions take it through setContent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
            // 构造PendingIntent，用于点击通知时启动MainActivity
            Intent contentIntent = new Intent(service, MainActivity.class);
            // NEW_TASK is set because the activity is started from a service rather than an
            // activity.
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent notifyIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_MUTABLE);
            } else {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(notifyIntent);
            // startForeground both posts the notification and keeps the service in the foreground.
            // Calling it again with the same id replaces the shown content.
            service.startForeground(mNotificationId, builder.build());
        } catch (Exception e) {
            // Failures while building or posting are only printed, and the method returns
            // normally.
            e.printStackTrace();
        }

    }
    /**
     * Shows the paused state. recordTime and db fill the time and value fields, the label comes
     * from getLevelDescription(db), and the time text takes the pause colour. Both the operation
     * button (code 100) and the stop button (code 102) are wired.
     */
    public static void showPausedNotification(Service service, String recordTime,int db, int mNotificationSmallIcon,int mNotificationId, NotificationManager mNotificationManager) {

        // 创建通知渠道（针对Android 8.0及以上版本）
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                builder = new Notification.Builder(service, "channel_1");
                NotificationChannel channel = new NotificationChannel("channel_1", "sound meter", NotificationManager.IMPORTANCE_LOW);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            builder = new Notification.Builder(service);

        }

        try {
            RemoteViews remoteViews;
            // Get the UiModeManager
            UiModeManager uiModeManager = (UiModeManager) service.getSystemService(Context.UI_MODE_SERVICE);

            // Check the current night mode setting
            int currentNightMode = uiModeManager.getNightMode();

            if (UiModeManager.MODE_NIGHT_YES == currentNightMode) {
                // The device is in dark mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_dark_layout);
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_stop_black);
            } else {
                // The device is in light mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_white_layout);
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_stop);
            }
            // 设置各控件的可见性和内容
            remoteViews.setViewVisibility(R.id.notification_tv_des, View.GONE);
            // The paused and recording states swap the description line for the decibel row and
            // show the stop button.
            remoteViews.setViewVisibility(R.id.notification_ll_db_des, View.VISIBLE
            );
            remoteViews.setTextViewText(R.id.notification_tv_db_intro, getLevelDescription(db));
            remoteViews.setTextViewText(R.id.notification_tv_record_time, recordTime);
            remoteViews.setTextViewText(R.id.notification_tv_db_value, String.valueOf(db));
            // The colour is read from the service's resources through getColor(int), without a
            // theme.
            remoteViews.setTextColor(R.id.notification_tv_record_time,service.getResources().getColor(R.color.pause_record_time_text));
            remoteViews.setViewVisibility(R.id.notification_tv_db_value, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_iv_stop, View.VISIBLE);

            // 构造PendingIntent，点击通知栏中的操作按钮时发送给RecorderService服务
            Intent startIntent = new Intent(service, RecorderService.class);
            // Same action code 100 and request code 2 as the first state.
            startIntent.putExtra("sound_meter_service_one", 100);
            PendingIntent startPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                startPendingIntent = PendingIntent.getService(service, 2, startIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                startPendingIntent = PendingIntent.getService(service, 2, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.notification_iv_record_operation, startPendingIntent);

            // 构造PendingIntent，用于点击通知栏中的"Stop"按钮时启动RecorderService服务
            Intent stopIntent = new Intent(service, RecorderService.class);
            // Code 102 goes to the stop button with request code 4. The recording state uses the
            // same code, so both states share one stop PendingIntent.
            stopIntent.putExtra("sound_meter_service_one", 102);
            PendingIntent stopPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                stopPendingIntent = PendingIntent.getService(service, 4, stopIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                stopPendingIntent = PendingIntent.getService(service, 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.notification_iv_stop, stopPendingIntent);
            // 创建Notification并构建通知
            builder.setSmallIcon(mNotificationSmallIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
            // 构造PendingIntent，用于点击通知时启动MainActivity
            Intent contentIntent = new Intent(service, MainActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent notifyIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(notifyIntent);
            service.startForeground(mNotificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the recording state. It is like the paused state but uses the star operation icon and
     * sends code 101 from the operation button. It also sets the launcher icon on
     * notification_iv_icon and colours the time text white in dark mode, or notification_text
     * otherwise.
     */
    public static void showRecordingNotification(Service service, String recordTime,int db, int mNotificationSmallIcon,int mNotificationId, NotificationManager mNotificationManager) {

        // 创建通知渠道（针对Android 8.0及以上版本）
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                builder = new Notification.Builder(service, "channel_1");
                NotificationChannel channel = new NotificationChannel("channel_1", "sound meter", NotificationManager.IMPORTANCE_LOW);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            builder = new Notification.Builder(service);

        }

        try {
            RemoteViews remoteViews;
            // Get the UiModeManager
            UiModeManager uiModeManager = (UiModeManager) service.getSystemService(Context.UI_MODE_SERVICE);

            // Check the current night mode setting
            int currentNightMode = uiModeManager.getNightMode();

            if (UiModeManager.MODE_NIGHT_YES == currentNightMode) {
                // The device is in dark mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_dark_layout);
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_star_black);
                // The time colour is chosen per theme here, whereas the paused state uses one
                // colour for both.
                remoteViews.setTextColor(R.id.notification_tv_record_time, service.getResources().getColor(R.color.white));
            } else {
                // The device is in light mode
                remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification_white_layout);
                remoteViews.setImageViewResource(R.id.notification_iv_record_operation, R.drawable.ic_notice_star);
                remoteViews.setTextColor(R.id.notification_tv_record_time, service.getResources().getColor(R.color.notification_text));
            }

            // Only this state sets the icon view inside the layout. The others keep whatever the
            // layout file declares.
            remoteViews.setImageViewResource(R.id.notification_iv_icon, R.mipmap.ic_launcher);

            // 设置各控件的可见性和内容
            remoteViews.setViewVisibility(R.id.notification_tv_des, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_ll_db_des, View.VISIBLE
            );
            remoteViews.setTextViewText(R.id.notification_tv_db_intro, getLevelDescription(db));
            remoteViews.setTextViewText(R.id.notification_tv_record_time, recordTime);
            remoteViews.setViewVisibility(R.id.notification_tv_db_value, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notification_tv_db_value, String.valueOf(db));
            remoteViews.setViewVisibility(R.id.notification_iv_stop, View.VISIBLE);

            // 构造PendingIntent，点击通知栏中的操作按钮时发送给RecorderService服务
            Intent intent = new Intent(service, RecorderService.class);
            // Code 101 uses request code 3, so it never collides with the code-100 intent on
            // request code 2.
            intent.putExtra("sound_meter_service_one", 101);
            PendingIntent operationIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                operationIntent = PendingIntent.getService(service, 3, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                operationIntent = PendingIntent.getService(service, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.notification_iv_record_operation, operationIntent);

            // 构造PendingIntent，用于点击通知栏中的"Stop"按钮时启动RecorderService服务
            Intent stopIntent = new Intent(service, RecorderService.class);
            stopIntent.putExtra("sound_meter_service_one", 102);
            PendingIntent stopPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                stopPendingIntent = PendingIntent.getService(service, 4, stopIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                stopPendingIntent = PendingIntent.getService(service, 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.notification_iv_stop, stopPendingIntent);

            // 创建Notification并构建通知
            builder.setSmallIcon(mNotificationSmallIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(remoteViews);
                builder.setCustomBigContentView(remoteViews);
            } else {
                builder.setContent(remoteViews);
            }
            // 构造PendingIntent，用于点击通知时启动MainActivity
            Intent contentIntent = new Intent(service, MainActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent notifyIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                notifyIntent = PendingIntent.getActivity(service, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(notifyIntent);
            service.startForeground(mNotificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
