/*
 * Builds a backup archive. exportBackup creates a fresh folder under backupDir, writes one JSON
 * file per stored history record and copies the app's sound_meter audio directory beside them. It
 * then zips the folder and renames the zip to the backup extension. The result is published to the
 * public Downloads backup folder, either through MediaStore via DownloadsWriter above API 28 or by
 * a direct copy otherwise, and the staging directory is deleted afterwards. createBackupName picks
 * a date-based name not yet present in that public folder, and progress is reported as 0–100, or
 * -1 on failure or cancellation.
 */
package app.backup;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.fenvaro.tools.soundmeter.app.MyApplication;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import db.RecordDatabase;
import app.soundmeter.util.DateFormatter;
import app.soundmeter.util.ZipUtils;

import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupManager {

    /**
     * This is the staging folder for both export and import, kept as a path string. BackupImporter
     * and IntentImporter also stage incoming archives here.
     */
    public static final String backupDir = "" + MyApplication.getAppContext().getExternalFilesDir("backup");

    public interface ProgressCallback {
        /**
         * 回调进度
         *
         * @param progress 进度 (0~100)或 -1 为失败
         */
        void onProgress(int progress);
    }

    /**
     * A non-empty name, a callback and a task are required. The record folder must not exist
     * beforehand: an existing folder or a failed mkdirs ends with -1.
     */
    public static void exportBackup(String backupName, ProgressCallback progressCallback, AsyncTask task) {
        if (TextUtils.isEmpty(backupName) || progressCallback == null || task == null) {
            if (progressCallback != null) {
                progressCallback.onProgress(-1);
            }
            return;
        }
        if (task.isCancelled()) {
            progressCallback.onProgress(-1);
            return;
        }
        File backupDirectory = new File(backupDir, backupName);
        //目录必须是新建的
        if ((!backupDirectory.exists() && backupDirectory.mkdirs())) {
            Gson gson = new Gson();
            //备份数据库json文件
            List<HistoryRecord> historyRecordList = RecordDatabase.getInstance(MyApplication.getAppContext()).getAllHistory();
            List<SoundRecord> soundRecordList = new ArrayList<>();
            for (HistoryRecord historyRecord : historyRecordList) {
                SoundRecord soundRecord = gson.fromJson(historyRecord.getHistoryJson(), SoundRecord.class);
                soundRecordList.add(soundRecord);
            }
            //要备份文件
            List<String> filePathList = new ArrayList<>();
            for (SoundRecord soundRecord : soundRecordList) {
                filePathList.add(soundRecord.getPath());
            }
            // Each record counts twice, once for its JSON and once for its audio path, plus one
            // step for the zip, and copyProgress is the integer share. With 3 records, fileCount
            // is 7 and each step is 14, so the JSON writes report 14, 28 and 42, the audio copy
            // jumps to 84, and success ends at 100.
            int fileCount = soundRecordList.size() + filePathList.size() + 1;
            if (fileCount == 0) {
                return;
            }
            int copyProgress = 100 / fileCount;
            int i = 0;
            //复制json文件
            for (HistoryRecord historyRecord : historyRecordList) {
                if (task.isCancelled()) {
                    progressCallback.onProgress(-1);
                    BackupFiles.deleteQuietly(backupDirectory);
                    return;
                }
                // JSON files are named by database id, not by the id inside the record.
                File jsonFile = BackupFiles.jsonFileFor(backupDirectory, historyRecord.getId());
                try {
                    SoundRecord soundRecord = gson.fromJson(historyRecord.getHistoryJson(), SoundRecord.class);
                    //记录id为0时补上数据库id
                    if (soundRecord.getId() == 0) {
                        soundRecord.setId(historyRecord.getId());
                        historyRecord.setHistoryJson(gson.toJson(soundRecord));
                        RecordDatabase.getInstance(MyApplication.getAppContext()).updateHistory(historyRecord.getId(), historyRecord);
                        FileUtils.writeStringToFile(jsonFile, historyRecord.getHistoryJson(), "UTF-8");
                    } else {
                        FileUtils.writeStringToFile(jsonFile, historyRecord.getHistoryJson(), "UTF-8");
                    }
                } catch (IOException e) {
                    progressCallback.onProgress(-1);
                    BackupFiles.deleteQuietly(backupDirectory);
                    return;
                }
                i++;
                progressCallback.onProgress(i * copyProgress);
            }

            //复制音频文件
            File audioDir = new File(MyApplication.getAppContext().getExternalFilesDir("sound_meter") + "");
            try {
                if (task.isCancelled()) {
                    progressCallback.onProgress(-1);
                    BackupFiles.deleteQuietly(backupDirectory);
                    return;
                }
                // The directory lands as a sound_meter subfolder, the name importFolder looks for
                // on import.
                FileUtils.copyDirectoryToDirectory(audioDir, backupDirectory);
                i += filePathList.size();
                progressCallback.onProgress(i * copyProgress);
            } catch (IOException e) {
                progressCallback.onProgress(-1);
                BackupFiles.deleteQuietly(backupDirectory);
                return;
            }
            //压缩成zip文件
            File zipFile = ZipUtils.zip(backupDirectory);
            if (zipFile == null || task.isCancelled()) {
                progressCallback.onProgress(-1);
                BackupFiles.deleteQuietly(backupDirectory);
                return;
            }
            String zipPath = zipFile.getName();
            // Only the text after the last dot is replaced, so the archive keeps the record
            // folder's base name.
            File resultFile = new File(zipFile.getParentFile(), zipPath.substring(0, zipPath.lastIndexOf('.')) + ".SoundMeter");
            if (zipFile.renameTo(resultFile)) {
                //导出
                try {
                    // Above API 28 the archive goes through a MediaStore Downloads entry in the
                    // same relative folder as soundMeterBackupDir; older releases copy it there
                    // directly. The finally block wipes the entire staging directory whether or
                    // not publishing succeeded.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        String backupPath = File.separator + "SoundMeter" + File.separator + "backup";
                        Uri uri = DownloadsWriter.insertDownload(resultFile.getName(), backupPath);
                        DownloadsWriter.copyStream(uri, new FileInputStream(resultFile));
                    } else {
                        FileUtils.copyFileToDirectory(resultFile, BackupFiles.soundMeterBackupDir);
                    }
                } catch (IOException e) {
                    progressCallback.onProgress(-1);
                    return;
                } finally {
                    BackupFiles.deleteQuietly(new File(backupDir));
                }
                progressCallback.onProgress(100);
            } else {
                progressCallback.onProgress(-1);    //失败
                BackupFiles.deleteQuietly(new File(backupDir));
            }
            return;
        }
        progressCallback.onProgress(-1);    //失败
    }

    /**
     * Appends (1), (2) and so on until no published file of that name exists. If Backup<date> and
     * Backup<date>(1) exist, the result is Backup<date>(2). Only the public folder is checked, not
     * the staging directory.
     */
    public static String createBackupName(long recordTime) {
        String backupName = "Backup" + DateFormatter.formatCompactDate(recordTime);
        if (backupExists(backupName)) {
            int i = 1;
            String finalName = backupName + "(" + i + ")";
            while (backupExists(finalName)) {
                i++;
                finalName = backupName + "(" + i + ")";
            }
            backupName = finalName;
        }
        return backupName;
    }

    private static boolean backupExists(String backupName) {
        // The name is trimmed here only, so a name with outer spaces is checked under its trimmed
        // form.
        String backupPath = BackupFiles.soundMeterBackupDir + "/" + backupName.trim() + ".SoundMeter";
        return new File(backupPath).exists();
    }
}
