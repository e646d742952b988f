/*
 * Restores a backup archive into the app. importBackupFile stages the archive under
 * BackupManager.backupDir, renames it to .zip, unzips it and hands the folder to importFolder.
 * importFolder walks the top level: it copies a sound_meter directory into the app's external
 * files directory and merges every JSON entry into RecordDatabase through importJsonRecord.
 * Progress goes to the listener as 0–100, or -1 on failure. The staging directory is deleted after
 * every attempt that reaches the rename step, and the passed AsyncTask is checked for cancellation
 * between steps.
 */
package app.backup;

import android.os.AsyncTask;
import android.os.Build;

import cn.fenvaro.tools.soundmeter.app.MyApplication;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import db.RecordDatabase;
import app.soundmeter.util.ZipUtils;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BackupImporter {

    public interface ImportProgressListener {
        /**
         * 回调进度
         *
         * @param progress 进度 (0~100)或 -1 为失败, -2 为文件格式不符
         */
        void onProgress(int progress);
    }

    /**
     * Progress is weighted by bytes: progressUnit is one hundredth of the folder size, at least 1,
     * and each imported item adds its byte length divided by progressUnit. Example: a 50,000-byte
     * folder gives progressUnit 500, so a 2,000-byte JSON file adds 4. A missing, empty or
     * unlistable folder, or cancellation before the loop, reports 100 but returns false.
     */
    public static boolean importFolder(File folder, ImportProgressListener listener, AsyncTask task) {
        if (folder == null || !folder.isDirectory()) {
            listener.onProgress(100);
            return false;
        }
        if (task.isCancelled()) {
            listener.onProgress(100);
            return false;
        }
        //计算进度
        long contentSize = FileUtils.sizeOfDirectory(folder);
        int progressUnit = (int) Math.max(1, contentSize / 100);
        //获取子目录与文件
        float currentProgress = 0;
        File[] contents = folder.listFiles();
        if (contents == null || contents.length == 0) {
            listener.onProgress(100);
            return false;
        }
        for (File f : contents) {
            // Cancellation inside the loop returns without any further listener call.
            if (task.isCancelled()) {
                return false;
            }
            //sound_meter目录
            if (f.isDirectory() && "sound_meter".equals(f.getName())) {
                currentProgress = importSoundMeterFolder(currentProgress, progressUnit, f, listener, task);
                // A negative value means the directory copy failed and -1 was already reported.
                if (currentProgress < 0) {
                    return false;
                }
            }
            //json数据库记录文件
            try {
                // Any name containing .json is treated as a record, not only names ending with it.
                // A read failure reports -1 and abandons the remaining entries.
                if (f.getName().contains(".json")) {
                    importJsonRecord(f);
                    currentProgress += f.length() / progressUnit;
                    listener.onProgress(Math.min(100, (int) currentProgress));
                }
            } catch (IOException e) {
                listener.onProgress(-1);
                return false;
            }
        }
        listener.onProgress(100);
        return true;
    }

    /**
     * Cancellation or a non-directory returns the incoming progress unchanged. Otherwise the whole
     * folder is copied under the app's external files directory, keeping its own name. A copy
     * failure reports -1 and returns -1, which importFolder treats as a stop signal.
     */
    private static float importSoundMeterFolder(float beforeProgress, int progressUnit, File sourceFolder, ImportProgressListener listener, AsyncTask task) {
        if (task.isCancelled() || !sourceFolder.isDirectory()) {
            return beforeProgress;
        }
        long contentSize = FileUtils.sizeOfDirectory(sourceFolder);
        //直接复制
        try {
            FileUtils.copyDirectoryToDirectory(sourceFolder, MyApplication.getAppContext().getExternalFilesDir(""));
        } catch (IOException e) {
            listener.onProgress(-1);
            return -1;
        }
        float currentProgress = beforeProgress + contentSize / progressUnit;
        listener.onProgress(Math.min(100, (int) currentProgress));
        return currentProgress;
    }

    /**
     * Stored histories are scanned in order and an empty table inserts directly. The first row
     * whose parsed id equals the imported id is updated in place, and its old audio file is
     * deleted first if its path differs. Rows with a different id but the same audio path are
     * deleted so that the imported record replaces them. If no id matched, the record is inserted
     * under its own id.
     */
    private static void importJsonRecord(File jsonFile) throws IOException {
        String content = FileUtils.readFileToString(jsonFile, "UTF-8");
        Gson gson = new Gson();
        SoundRecord soundRecord = gson.fromJson(content, SoundRecord.class);
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setHistoryJson(content);
        //判断数据库
        List<HistoryRecord> originalRecords = RecordDatabase.getInstance(MyApplication.getAppContext()).getAllHistory();
        if (originalRecords.size() == 0) {
            historyRecord.setId(soundRecord.getId());
            RecordDatabase.getInstance(MyApplication.getAppContext()).insertHistory(historyRecord);
            return;
        }
        for (HistoryRecord record : originalRecords) {
            SoundRecord originalSoundRecord = gson.fromJson(record.getHistoryJson(), SoundRecord.class);
            //覆盖记录
            if (originalSoundRecord.getId() == soundRecord.getId()) {
                if (originalSoundRecord.getPath() != null && soundRecord.getPath() != null && !originalSoundRecord.getPath().equals(soundRecord.getPath())) {
                    File deletedFile = new File(originalSoundRecord.getPath());
                    if (deletedFile.exists()) {
                        deletedFile.delete();//删除对应文件
                    }
                }
                RecordDatabase.getInstance(MyApplication.getAppContext()).updateHistory(record.getId(), historyRecord);
                return;
            }
            //覆盖文件
            if (originalSoundRecord.getPath() != null && soundRecord.getPath() != null && originalSoundRecord.getPath().equals(soundRecord.getPath())) {
                RecordDatabase.getInstance(MyApplication.getAppContext()).deleteHistory(record.getId());
            }
        }
        //直接添加:正常覆盖或新文件
        historyRecord.setId(soundRecord.getId());
        RecordDatabase.getInstance(MyApplication.getAppContext()).insertHistory(historyRecord);
    }

    /**
     * A name ending in the backup extension and a non-null listener and task are required;
     * otherwise -1 is reported when a listener exists.
     */
    public static boolean importBackupFile(File backup, ImportProgressListener listener, AsyncTask task) {
        if (backup == null || !backup.getName().endsWith(".SoundMeter") || listener == null || task == null) {
            if (listener != null) {
                listener.onProgress(-1);
            }
            return false;
        }
        // Up to API 28 the source is copied into backupDir. On newer releases the file must
        // already be there, as IntentImporter places it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            //SDK<=28则添加到backup中
            boolean copySuccess;
            try {
                FileUtils.copyFile(backup, new File(BackupManager.backupDir, backup.getName()));
                copySuccess = true;
            } catch (IOException e) {
                copySuccess = false;
            }
            if (!copySuccess) {
                listener.onProgress(-1);
                return false;
            }
        }
        //添加成功则从BackupManager的路径获取文件
        File backupFile = new File(BackupManager.backupDir, backup.getName());
        if (!backupFile.exists() || !backupFile.isFile()) {
            listener.onProgress(-1);
            return false;
        }
        //重命名为zip
        String path = backupFile.getName();
        // Only the last extension is swapped, so a.b.ext becomes a.b.zip.
        File resultFile = new File(backupFile.getParentFile(), path.substring(0, path.lastIndexOf('.')) + ".zip");
        if (backupFile.renameTo(resultFile)) {
            //解压
            File backupFolder = ZipUtils.unzip(resultFile);
            if (backupFolder == null) {
                listener.onProgress(-1);
                // The whole staging directory is deleted, not just this archive, so any other
                // staged files go with it.
                BackupFiles.deleteQuietly(new File(BackupManager.backupDir));
                return false;
            }
            //导入文件
            boolean result = importFolder(backupFolder, listener, task);
            //操作完毕后删除Backup中的文件
            BackupFiles.deleteQuietly(new File(BackupManager.backupDir));
            return result;
        }
        listener.onProgress(-1);
        BackupFiles.deleteQuietly(new File(BackupManager.backupDir));
        return false;
    }
}
