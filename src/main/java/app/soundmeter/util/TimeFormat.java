package app.soundmeter.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time texts. formatTime also names the saved audio file, so it holds no ':' or '/' and changes
 * every second.
 */
public class TimeFormat {

    public static String formatTime(long timestamp) {
        // A new formatter per call, because the recorder thread calls this too.
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(timestamp);
    }

    /**
     * Elapsed milliseconds as HH:mm:ss, for example 3725000 gives 01:02:05.
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatDateTime(long timestamp) {
        return DateFormatter.formatDateTime(timestamp);
    }
}
