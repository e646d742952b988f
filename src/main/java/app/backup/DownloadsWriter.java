/*
 * Writes a file into the shared Downloads collection through MediaStore. insertDownload creates
 * the entry and returns its Uri, and copyStream then fills that Uri from an input stream;
 * BackupManager calls them in that order.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.fenvaro.tools.soundmeter.app.MyApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadsWriter {
    /**
     * Copies in 1 KB chunks until read returns -1, flushing after each chunk. Both streams are
     * closed in finally, and the result is true whenever no exception is thrown.
     */
    public static boolean copyStream(Uri uri, InputStream in) throws IOException {
        ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        BufferedInputStream bin = new BufferedInputStream(in);
        OutputStream out = cr.openOutputStream(uri);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
        try {
            byte[] b = new byte[1024];
            int len = bin.read(b);
            while (len >= 0) {
                bufferedOutputStream.write(b, 0, len);
                bufferedOutputStream.flush();
                len = bin.read(b);
            }
        } finally {
            bin.close();
            bufferedOutputStream.close();
        }
        return true;
    }

    public static Uri insertDownload(String displayName, String relativePath) {
        ContentResolver cr = MyApplication.getAppContext().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
        // relativePath is appended directly after the Downloads directory name, so it must begin
        // with a separator.
        cv.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + relativePath);
        return cr.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cv);
    }
}
