/*
 * Robolectric tests for the history list on the main screen. After MainTestSupport's setup, each
 * test stores two records, the older one pointing at an audio file registered with the media
 * player shadow as 5000 ms long, and opens MainActivity. Each test then clicks a button inside a
 * row, answers the dialog it opens, and checks the stored rows, the file, the row views or the
 * intent that was started. The h1000dp qualifier gives the list a tall screen for both rows. Every
 * click is followed by later, so posted and background work has finished before the checks.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import com.google.gson.Gson;
import db.RecordDatabase;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import history.HistoryAdapter;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Two saved records: "Older" (row 2) with an audio file and "Newer" (row 1) without. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainHistoryTest extends MainTestSupport {
    /**
     * The audio file of "Older": the delete test removes it, and the playback test makes it fail
     * to open.
     */
    private File audio;

    @Before
    public void seed() throws Exception {
        // JUnit runs the superclass's setUpMain first, so the database singleton has already been
        // cleared when these rows are inserted.
        audio = new File(app.getFilesDir(), "older.amr");
        assertTrue(audio.createNewFile());
        // The seek bar animator would otherwise run the clock to the end of the clip.
        ValueAnimator.setDurationScale(0);
        // MediaInfo(5000, 0) gives a player on this path a 5000 ms duration and no preparation
        // delay, which is the seek bar maximum checked later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Start times of 1000 and 2000 put "Newer" in row 1 and "Older" in row 2.
        insert("Older", 1000, audio.getPath());
        insert("Newer", 2000, null);
        // The activity is opened only after both inserts, so its first load sees both records.
        open();
    }

    private void insert(String title, long start, String path) {
        SoundRecord record = new SoundRecord();
        record.setTitle(title);
        record.setStartTime(start);
        record.setDuration(3000);
        record.setStatus("Quiet");
        record.setMinValue(40);
        record.setAvgValue(50);
        record.setMaxValue(60);
        // A null path leaves "Newer" with no audio; only "Older" can be played.
        record.setPath(path);
        HistoryRecord row = new HistoryRecord();
        row.setHistoryJson(new Gson().toJson(record));
        RecordDatabase.getInstance(app).insertHistory(row);
    }

    /**
     * Returns null for a position that has no laid-out holder.
     */
    private HistoryAdapter.HistoryViewHolder row(int pos) {
        RecyclerView list = activity.findViewById(R.id.main_recycler_view);
        return (HistoryAdapter.HistoryViewHolder) list.findViewHolderForAdapterPosition(pos);
    }

    /**
     * The 100 ms lets the dialog, player or database work started by the click settle.
     */
    private void clickInRow(int pos, int id) {
        row(pos).itemView.findViewById(id).performClick();
        later(100);
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private List<HistoryRecord> rows() {
        return RecordDatabase.getInstance(app).getAllHistory();
    }

    @Test
    public void deleteAsksThenRemovesTheRowAndItsFile() {
        clickInRow(2, R.id.item_history_iv_delete);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        // One stored row is left, and the file of the deleted record is removed with it.
        assertEquals(1, rows().size());
        assertFalse(audio.exists());
        assertEquals("Newer", row(1).titleView.getText().toString());
        // The adapter still counts two items for one record, because it holds one item besides the
        // records.
        assertEquals(2, row(1).getBindingAdapter().getItemCount());
    }

    @Test
    public void playAndPauseGoThroughTheAdapter() {
        clickInRow(2, R.id.item_history_iv_play);
        assertEquals(View.VISIBLE, row(2).stopButton.getVisibility());
        assertEquals(View.GONE, row(2).playButton.getVisibility());
        // The seek bar maximum equals the 5000 ms duration registered for the file.
        assertEquals(5000, row(2).seekBar.getMax());
        clickInRow(2, R.id.item_history_iv_stop);
        assertEquals(View.VISIBLE, row(2).playButton.getVisibility());
        assertEquals(View.GONE, row(2).stopButton.getVisibility());
    }

    @Test
    public void aFinishedOrUnreadableClipLeavesNoPlayerUnreleased() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        clickInRow(2, R.id.item_history_iv_play);
        // 6000 ms runs past the 5000 ms clip, so playback completes and the row returns to its
        // play button.
        later(6000);
        assertEquals(View.VISIBLE, row(2).playButton.getVisibility());
        // What the platform answers for a file that is gone.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio.getPath()), new FileNotFoundException());
        clickInRow(2, R.id.item_history_iv_play);
        assertEquals(View.VISIBLE, row(2).playButton.getVisibility());
        // Each play click creates one player, and both players must end in END, which is the
        // released state, whether the clip finished or failed to open.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void shareOpensShareActivityWithTheRecord() {
        clickInRow(2, R.id.item_history_iv_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(audio.getPath(), share.getStringExtra("share_path"));
        assertEquals("Older", share.getStringExtra("share_title"));
        // The share extras come from the record's fields: its path, its title, its maximum of 60
        // and its start time of 1000.
        assertEquals(60f, share.getFloatExtra("share_max", 0), 0);
        assertEquals(1000, share.getLongExtra("share_start_time", 0));
    }

    @Test
    public void editRenamesButRefusesANameInUse() {
        clickInRow(2, R.id.item_history_iv_edit);
        ((EditText) dialog().getCurrentFocus()).setText("Newer");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        // "Newer" is already the other record's title, so the rename is refused with a toast.
        assertEquals(app.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        clickInRow(2, R.id.item_history_iv_edit);
        ((EditText) dialog().getCurrentFocus()).setText("Street");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(100);
        assertEquals("Street", row(2).titleView.getText().toString());
        // getAllHistory lists "Older" first, and its stored JSON now holds the new title.
        assertTrue(rows().get(0).getHistoryJson().contains("\"Street\""));
    }

    @Test
    public void longPressOpensHistoryDeleteAndItsResultReloadsTheList() {
        row(2).itemView.performLongClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDeleteActivity.class.getName(), select.getComponent().getClassName());
        // The "id" extra carries the long-pressed position, 2.
        assertEquals(2, select.getIntExtra("id", 0));
        // Deleting a row directly, before the result arrives, shows that the list reloads from the
        // database: the count falls to two, one record plus the extra item.
        RecordDatabase.getInstance(app).deleteHistory(rows().get(0).getId());
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent());
        later(100);
        assertEquals(2, row(1).getBindingAdapter().getItemCount());
    }
}
