/*
 * The constructor only stores the context, theme flag, directory path and listener. onCreate
 * builds the view and fills backupFiles and the list from the directory. A tap on a row dismisses
 * the dialog and runs a RestoreTask whose background step hands that file to BackupImporter. The
 * listener goes to the RestoreTask, so results reach the caller through it.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.backup.BackupImporter;

import java.io.File;

import task.BackupTask;
import task.RestoreTask;

/**
 * Restore dialog for releases before Android 10: lists the ".SoundMeter" files of the backup dir
 * and imports the one tapped, reporting to the listener.
 */
public class RestoreDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private final Context context;
    private final boolean lightTheme;
    private final String dirPath;
    private final BackupTask.BackupListener listener;
    private File[] backupFiles;

    public RestoreDialog(@NonNull Context context, boolean lightTheme, String dirPath, BackupTask.BackupListener listener) {
        super(context);
        this.context = context;
        this.lightTheme = lightTheme;
        this.dirPath = dirPath;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_restore);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout rootLayout = findViewById(R.id.dialog_restore_ll_root);
        TextView titleView = findViewById(R.id.dialog_restore_tv_title);
        TextView noFileView = findViewById(R.id.dialog_restore_tv_no_file);
        ListView fileList = findViewById(R.id.dialog_restore_lv_files);
        // One colour for the title, the empty-state text and every list row, so both themes keep
        // readable text on their background.
        final int textColor = context.getResources().getColor(lightTheme ? R.color.dark : R.color.white);
        rootLayout.setBackgroundResource(lightTheme ? R.drawable.dialog_warning_method_white_bg : R.drawable.dialog_warning_method_dark_bg);
        titleView.setTextColor(textColor);
        noFileView.setTextColor(textColor);

        // listFiles gives null when the path is not a readable directory, and the filter keeps
        // only names ending exactly in .SoundMeter, with case as written.
        backupFiles = new File(dirPath).listFiles((dir, name) -> name.endsWith(".SoundMeter"));
        if (backupFiles == null || backupFiles.length == 0) {
            noFileView.setVisibility(View.VISIBLE);
            // Returning leaves the list without an adapter or click listener, so onItemClick can
            // never run against an empty backupFiles.
            return;
        }
        String[] names = new String[backupFiles.length];
        for (int i = 0; i < backupFiles.length; i++) {
            names[i] = backupFiles[i].getName();
        }
        // Rows are the bare file names in listFiles order, which is not sorted here; position
        // indexes both names and backupFiles.
        fileList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(textColor);
                return item;
            }
        });
        fileList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the import work is started.
        dismiss();
        File backupFile = backupFiles[position];
        new RestoreTask(null, null, listener) {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The progress callback does nothing, and the task itself is passed as
                // BackupImporter's third argument.
                return BackupImporter.importBackupFile(backupFile, progress -> {
                }, this);
            }
        }.execute();
    }
}
