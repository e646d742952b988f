/*
 * Groups Android permission names into arrays to pass to a permission request. The READ_MEDIA_*
 * entries exist from Android 13 (API 33), where they cover media reads that READ_EXTERNAL_STORAGE
 * handled before. Only recordAudioPermissions is final.
 */
package app.soundmeter.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionGroups {
    public static String[] storagePermissions = {
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE,
    };

    public static String[] imageAudioPermissions = {
            READ_MEDIA_IMAGES,
            READ_MEDIA_AUDIO
    };
    public static String[] audioPermissions = {
            READ_MEDIA_AUDIO
    };
    public static String[] videoPermissions = {
            READ_MEDIA_VIDEO
    };
    public static String[] imageVideoPermissions = {
            READ_MEDIA_IMAGES,
            READ_MEDIA_VIDEO
    };
    public static final String[] recordAudioPermissions = {
            RECORD_AUDIO,
    };


}
