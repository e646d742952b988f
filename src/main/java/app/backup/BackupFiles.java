/*
 * Shared file helpers for the backup code: the public Downloads subfolder that exported backups
 * are copied to, a delete that never throws, and the naming rule for per-record JSON files.
 */
package app.backup;

import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class BackupFiles {

    public static final File soundMeterBackupDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "SoundMeter" + File.separator + "backup");

    /**
     * Directories go through deleteDirectory and plain files through forceDelete; null is ignored,
     * and IOException or NoSuchMethodError is swallowed, so callers never learn whether anything
     * was removed.
     */
    public static void deleteQuietly(File file) {
        try {
            if (file != null) {
                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file);
                } else {
                    FileUtils.forceDelete(file);
                }
            }
        } catch (IOException e) {
        } catch (NoSuchMethodError e) {
        }
    }

    public static File jsonFileFor(File backupDirectory, long id) {
        return new File(backupDirectory.getPath(), id + ".json");
    }
}
