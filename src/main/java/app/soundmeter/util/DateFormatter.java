/*
 * Formats millisecond timestamps with shared SimpleDateFormat instances, using the device's
 * default locale and time zone.
 */
package app.soundmeter.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateFormatter {
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");

    /**
     * 格式化时间戳，返回yyyyMMdd
     */
    public static String formatCompactDate(long timestamp) {
        // 同步块防止并发修改异常
        synchronized (compactDateFormat) {
            // SimpleDateFormat keeps mutable calendar state, so calls on this shared instance are
            // serialized by locking it. format takes the Long as epoch milliseconds and yields
            // eight digits, year first.
            return compactDateFormat.format(timestamp);
        }
    }

    /**
     * 格式化时间戳，返回yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long timestamp){
        // Unlike formatCompactDate, this call takes no lock on its formatter. The output has
        // nineteen characters, seconds included.
        return dateTimeFormat.format(timestamp);
    }
}
