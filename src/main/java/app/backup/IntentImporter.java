/*
 * Imports a backup that was shared to the app through an Intent. The content Uri's display name
 * must end with the backup extension. The bytes are then copied into BackupManager.backupDir under
 * that name, and BackupImporter.importBackupFile takes over from there. The listener receives -2
 * for a wrong file type and -1 for other failures.
 */
package app.backup;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import cn.fenvaro.tools.soundmeter.app.MyApplication;

import app.soundmeter.util.UriNameResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class IntentImporter {

    public static boolean importFromIntent(Intent intent, BackupImporter.ImportProgressListener listener, AsyncTask task) {
        if (intent == null || intent.getData() == null || listener == null || task == null) {
            if (listener != null) {
                listener.onProgress(-1);
            }
            return false;
        }
        Uri uri = intent.getData();
        String name = UriNameResolver.getDisplayName(MyApplication.getAppContext(), uri);
        // Only the display name is checked here; the archive's content is first examined when it
        // is unzipped.
        if (!name.endsWith(".SoundMeter")) {
            listener.onProgress(-2);
            return false;
        }
        try {
            //添加到backupDir
            File backupDir = new File(BackupManager.backupDir);
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            // new File(name).getName() keeps only the last path segment of the display name.
            File file = new File(backupDir, new File(name).getName());
            if (!file.isFile()) {
                file.createNewFile();
            }

            ContentResolver cr = MyApplication.getAppContext().getContentResolver();
            // This is the same 1 KB copy loop as DownloadsWriter.copyStream, but it writes into a
            // local file. FileOutputStream truncates any earlier file of that name.
            BufferedInputStream bis = new BufferedInputStream(cr.openInputStream(uri));
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                byte[] b = new byte[1024];
                int len = bis.read(b);
                while (len >= 0) {
                    bos.write(b, 0, len);
                    bos.flush();
                    len = bis.read(b);
                }
            } finally {
                bis.close();
                bos.close();
            }
            //导入文件
            return BackupImporter.importBackupFile(file, listener, task);
        } catch (IOException e) {
            listener.onProgress(-1);
            return false;
        }
    }
}
