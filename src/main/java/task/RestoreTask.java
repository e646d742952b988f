package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import app.backup.IntentImporter;

/**
 * Restores the backup file picked in the system picker (the result Intent's data) off the UI
 * thread. Success is the importer's result, not its progress.
 */
public class RestoreTask extends AsyncTask<Void, Integer, Boolean> {

    private final Intent data;
    private final BackupTask.BackupListener listener;

    public RestoreTask(Activity activity, Intent data, BackupTask.BackupListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return IntentImporter.importFromIntent(data, progress -> {
        }, this);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
