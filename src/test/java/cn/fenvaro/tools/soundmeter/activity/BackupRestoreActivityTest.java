/*
 * Exercises backup and restore end to end under Robolectric. Measurements are saved to the
 * database with their audio files, and the backup screen's buttons and dialog are clicked. The
 * written zip, or the file read back through a picked content Uri, is checked along with the
 * toasts and the last-backup text. One nested provider serves both the MediaStore authority and a
 * picker authority, and AsyncTasks run inline. Failures are caused by a refusing stream, links to
 * missing targets, a truncated zip and a file that is no backup.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.backup.BackupFiles;
import app.backup.BackupManager;
import app.backup.IntentImporter;
import app.soundmeter.util.DateFormatter;
import app.soundmeter.util.RateLimiter;
import app.soundmeter.util.RecordFileUtils;
import app.soundmeter.util.TimeFormat;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import com.google.gson.Gson;
import db.RecordDatabase;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import task.BackupTask;
import task.RestoreTask;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest {

    /**
     * Stands in for MediaStore and for the document picker: a Uri's path is the file it stands
     * for. MediaStore inserts land under the storage root by RELATIVE_PATH, as on a device.
     */
    public static class FilesProvider extends ContentProvider {
        /**
         * Reset to false in setUp. When true, each stream opened for an inserted item throws on
         * its first write, like storage that refuses the backup.
         */
        static boolean refused;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The storage root is taken as three levels above the backup directory; a
            // RELATIVE_PATH under that root must lead back to the backup directory for backupFile
            // to find the result.
            File root = BackupFiles.soundMeterBackupDir.getParentFile().getParentFile().getParentFile();
            File file = new File(new File(root, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            Uri item = uri.buildUpon().path(file.getPath()).build();
            // The supplier runs when the Uri is opened for writing, so refused is read at that
            // point, not at insert time.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return refused ? new OutputStream() {
                        @Override
                        public void write(int b) throws IOException {
                            throw new IOException("storage refused the write");
                        }
                    } : new FileOutputStream(file);
                } catch (IOException e) {
                    // The supplier cannot throw checked exceptions, so a FileOutputStream that
                    // cannot be opened is rethrown unchecked.
                    throw new UncheckedIOException(e);
                }
            });
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with the last path segment as the display name, whatever projection
            // or selection is asked for; this is how a caller learns the picked file's name.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{new File(uri.getPath()).getName()});
            return cursor;
        }

        /**
         * Returning true reports the provider as loaded; there is nothing to set up.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh database for each test, since setUp clears the static instance before calling
     * getInstance.
     */
    private RecordDatabase db;

    @Before
    public void setUp() throws IOException {
        // Statics that outlive a test: the database, the click throttle and the Downloads folder.
        ReflectionHelpers.setStaticField(RecordDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(RateLimiter.class, "lastCallTime", 0L);
        // Emptying the backup folder keeps a file from an earlier test from passing the isFile
        // checks.
        FileUtils.deleteDirectory(BackupFiles.soundMeterBackupDir);
        db = RecordDatabase.getInstance(app);
        FilesProvider.refused = false;
        // The same provider class answers both authorities: writes through MediaStore and reads of
        // picked files.
        Robolectric.setupContentProvider(FilesProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(FilesProvider.class, "picker");
        // AsyncTask work runs inline on the calling thread, and the main-looper idle that follows
        // delivers the result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granting this up front lets permission checks for reading audio pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
    }

    /** Saves a measurement with its audio file the way RecorderService does. */
    private void saveMeasurement(long start) throws Exception {
        // The audio file is named from the formatted start time, and its content ends with that
        // start time. Each file's bytes therefore differ, so zip entries can be matched to their
        // records.
        String path = RecordFileUtils.getFilePath(app, TimeFormat.formatTime(start));
        FileUtils.writeStringToFile(new File(path), "#!AMR\n" + start, "UTF-8");
        SoundRecord record = new SoundRecord();
        record.setStartTime(start);
        record.setDuration(5000);
        record.setStatus("Normal");
        record.setMinValue(40);
        record.setAvgValue(55);
        record.setMaxValue(70);
        record.setPath(path);
        HistoryRecord row = new HistoryRecord();
        // The row holds the whole record as JSON, which the backup is expected to store unchanged.
        row.setHistoryJson(new Gson().toJson(record));
        db.insertHistory(row);
    }

    /**
     * Opens the backup screen, taps backup, confirms in the dialog that appears, and idles the
     * main looper so the toast and last-backup text are set.
     */
    private BackupAndRestoreActivity clickBackup() {
        BackupAndRestoreActivity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        activity.findViewById(R.id.ll_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_backup_tv_backup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The expected name is Backup, plus the compact date of the current time, plus the .SoundMeter
     * extension.
     */
    private File backupFile() {
        return new File(BackupFiles.soundMeterBackupDir, "Backup" + DateFormatter.formatCompactDate(System.currentTimeMillis()) + ".SoundMeter");
    }

    /**
     * Taps restore and checks that the screen asks for content with GET_CONTENT. It then answers
     * with RESULT_OK and a picker Uri whose path is the file.
     */
    private void pick(Activity activity, File file) throws IOException {
        activity.findViewById(R.id.ll_restore).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri uri = new Uri.Builder().scheme("content").authority("picker").path(file.getPath()).build();
        // Content is registered only for a file that exists, so a missing file yields a Uri with
        // nothing to read.
        if (file.exists()) {
            shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupWritesRowsAndAudioToDownloads() throws Exception {
        saveMeasurement(1_700_000_000_000L);
        saveMeasurement(1_700_000_100_000L);
        BackupAndRestoreActivity activity = clickBackup();

        File backup = backupFile();
        assertTrue(backup.isFile());
        Map<String, String> entries = new HashMap<>();
        try (ZipFile zip = new ZipFile(backup)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                entries.put(entry.getName(), new String(zip.getInputStream(entry).readAllBytes(), "UTF-8"));
            }
        }
        // Entries sit under a folder named like the backup file without its extension, for example
        // name/id.json and name/sound_meter/audio file name.
        String name = backup.getName().replace(".SoundMeter", "");
        for (HistoryRecord row : db.getAllHistory()) {
            assertEquals(row.getHistoryJson(), entries.get(name + "/" + row.getId() + ".json"));
            String path = new Gson().fromJson(row.getHistoryJson(), SoundRecord.class).getPath();
            assertEquals(FileUtils.readFileToString(new File(path), "UTF-8"), entries.get(name + "/sound_meter/" + new File(path).getName()));
        }
        assertEquals(app.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        // The last-backup line shows the backup file's modification time.
        assertEquals(app.getString(R.string.last_backup) + DateFormatter.formatDateTime(backup.lastModified()),
                ((TextView) activity.findViewById(R.id.tv_last_backup)).getText().toString());
    }

    @Test
    public void backupWithoutMeasurementsShowsNoHistory() {
        Activity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        // With no measurements, the toast comes at once, with no dialog confirmation clicked.
        activity.findViewById(R.id.ll_backup).performClick();
        assertEquals(app.getString(R.string.no_history), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupThatDownloadsRefusesShowsBackupFail() throws Exception {
        saveMeasurement(1_700_000_000_000L);
        FilesProvider.refused = true;
        BackupAndRestoreActivity activity = clickBackup();
        assertEquals(app.getString(R.string.backup_fail), ShadowToast.getTextOfLatestToast());
        // A failed backup leaves the last-backup line on its no_history text, because no backup
        // file exists.
        assertEquals(app.getString(R.string.last_backup) + app.getString(R.string.no_history),
                ((TextView) activity.findViewById(R.id.tv_last_backup)).getText().toString());
    }

    /** Backs up as "b"; from the given progress step to the next, a link to nowhere takes the place
     *  of the given file. Returns the last progress reported. */
    private int backupWithLostFile(int steps, File lost) {
        // last[0] counts progress calls and last[1] keeps the latest value; using an array lets
        // the lambda change both.
        int[] last = {0, 0};
        BackupManager.exportBackup("b", progress -> {
            // At call number steps, the file becomes a link to a missing target. At the next call
            // the link is removed, so later runs start clean.
            if (++last[0] == steps) {
                try {
                    Files.createSymbolicLink(lost.toPath(), new File(lost.getParentFile(), "gone/x").toPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else if (last[0] == steps + 1) {
                lost.delete();
            }
            last[1] = progress;
        }, new BackupTask(null, null));
        return last[1];
    }

    @Test
    public void backupThatCannotWriteARecordZipOrCopyTheAudioFails() throws Exception {
        saveMeasurement(1_700_000_000_000L);
        saveMeasurement(1_700_000_100_000L);
        File folder = new File(BackupManager.backupDir, "b");
        // Progress steps: the first record, the second, the audio folder.
        assertEquals(-1, backupWithLostFile(1, new File(folder, db.getAllHistory().get(1).getId() + ".json")));
        // Step 3: after the audio folder, a dangling link named x inside the backup folder makes
        // the zip step fail.
        assertEquals(-1, backupWithLostFile(3, new File(folder, "x")));
        // Step 2: after the second record, a dangling x.amr among the recorded audio makes copying
        // the audio fail.
        assertEquals(-1, backupWithLostFile(2, new File(app.getExternalFilesDir("sound_meter"), "x.amr")));
        // None of the failed runs leaves the folder for b behind.
        assertFalse(folder.exists());
    }

    /** A backup file holding one short record and its audio, cut off after the audio's name if asked. */
    private File smallBackup(boolean cut) throws IOException {
        // Entries go in order: the folder, its JSON record, the audio folder, then the audio file;
        // folder entries get no content.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"Small/", "Small/1.json", "Small/sound_meter/", "Small/sound_meter/1.amr"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name.endsWith(".json") ? "{\"id\":1,\"startTime\":1700000000000}" : name.endsWith(".amr") ? "#!AMR" : "").getBytes("UTF-8"));
            }
        }
        byte[] data = bytes.toByteArray();
        File file = new File(app.getExternalFilesDir(null), cut ? "Cut.SoundMeter" : "Small.SoundMeter");
        // ISO-8859-1 maps each byte to one char, so the index of the first 1.amr is a byte offset.
        // Keeping 7 bytes from there, the 5 of the name and 2 more, cuts off the audio data and
        // the zip's central directory.
        FileUtils.writeByteArrayToFile(file, cut ? Arrays.copyOf(data, new String(data, "ISO-8859-1").indexOf("1.amr") + 7) : data);
        return file;
    }

    @Test
    public void restoreOfASmallBackupBringsItsRecordAndAudioBack() throws Exception {
        pick(Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get(), smallBackup(false));
        assertEquals(app.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // The restored row's startTime is the one written in the backup's JSON.
        assertEquals(1_700_000_000_000L, new Gson().fromJson(db.getAllHistory().get(0).getHistoryJson(), SoundRecord.class).getStartTime());
        // The audio comes back under the sound_meter folder with the name it had in the zip.
        assertEquals("#!AMR", FileUtils.readFileToString(new File(app.getExternalFilesDir("sound_meter"), "1.amr"), "UTF-8"));
    }

    @Test
    public void restoreOfACutBackupOrWithoutRoomForTheAudioFails() throws Exception {
        Activity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        // A cut zip fails as a whole: not even the record read before the cut stays in the
        // database.
        pick(activity, smallBackup(true));
        assertEquals(app.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllHistory().size());

        // The audio folder's place is taken by a link to nowhere, so it cannot be made.
        ShadowToast.reset();
        File audio = app.getExternalFilesDir("sound_meter");
        // The real audio folder is removed first so that the link can take its path.
        FileUtils.deleteDirectory(audio);
        Files.createSymbolicLink(audio.toPath(), new File(audio.getParentFile(), "gone/x").toPath());
        pick(activity, smallBackup(false));
        assertEquals(app.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreBringsBothRowsAndAudioBackAndTheMainScreenListsThem() throws Exception {
        saveMeasurement(1_700_000_000_000L);
        saveMeasurement(1_700_000_100_000L);
        BackupAndRestoreActivity activity = clickBackup();
        Map<Integer, String> saved = new HashMap<>();
        for (HistoryRecord row : db.getAllHistory()) {
            saved.put(row.getId(), row.getHistoryJson());
            // Every row is kept by id and then deleted, so the restore must bring back the same
            // ids and JSON.
            db.deleteHistory(row.getId());
        }
        // The audio files are deleted too, so finding them later proves the restore copied them.
        FileUtils.deleteDirectory(app.getExternalFilesDir("sound_meter"));
        // The main screen is left stopped during the restore and restarted after it, so it must
        // reload its list to show the rows.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();

        pick(activity, backupFile());
        main.restart().start().resume();
        // The header row and the two restored records.
        assertEquals(3, ((RecyclerView) main.get().findViewById(R.id.main_recycler_view)).getAdapter().getItemCount());

        Map<Integer, String> restored = new HashMap<>();
        for (HistoryRecord row : db.getAllHistory()) {
            restored.put(row.getId(), row.getHistoryJson());
            // Each restored record's path points at an existing audio file.
            assertTrue(new File(new Gson().fromJson(row.getHistoryJson(), SoundRecord.class).getPath()).isFile());
        }
        assertEquals(2, saved.size());
        assertEquals(saved, restored);
        assertEquals(app.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreOfAFileThatIsNoBackupShowsRestoreFail() throws Exception {
        Activity activity = Robolectric.buildActivity(BackupAndRestoreActivity.class).setup().get();
        File notes = new File(app.getExternalFilesDir(null), "notes.txt");
        FileUtils.writeStringToFile(notes, "not a backup", "UTF-8");
        // Plain text is not a zip, so the restore fails.
        pick(activity, notes);
        assertEquals(app.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());

        // A backup name whose content cannot be read (IOException in the copy).
        ShadowToast.reset();
        File gone = new File(app.getExternalFilesDir(null), "gone.SoundMeter");
        // gone.SoundMeter is never written, so pick registers no stream for its Uri.
        pick(activity, gone);
        assertEquals(app.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllHistory().size());
        // The importer's listener hears of the failure too.
        int[] last = {0};
        Uri uri = new Uri.Builder().scheme("content").authority("picker").path(gone.getPath()).build();
        // Called directly with a task that is never executed, the importer returns false and its
        // last progress report is -1.
        assertFalse(IntentImporter.importFromIntent(new Intent().setData(uri), progress -> last[0] = progress, new RestoreTask(null, null, null)));
        assertEquals(-1, last[0]);
    }
}
