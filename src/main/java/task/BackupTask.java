package task;

import android.app.Activity;
import android.os.AsyncTask;

import app.backup.BackupManager;

/**
 * Writes the backup named by the only parameter through BackupManager off the UI thread. The
 * backup succeeded when the last progress it reported is 100 (-1 reports a failure).
 */
public class BackupTask extends AsyncTask<String, Integer, Boolean> {

    public interface BackupListener {
        void onSuccess();

        void onFailure();
    }

    private final BackupListener listener;
    private int lastProgress = -1;

    public BackupTask(Activity activity, BackupListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... names) {
        BackupManager.exportBackup(names[0], progress -> lastProgress = progress, this);
        return lastProgress == 100;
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
