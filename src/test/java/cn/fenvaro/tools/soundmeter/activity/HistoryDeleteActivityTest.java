/*
 * Robolectric tests for the history deletion screen. Each test stores three history rows, each
 * pointing at an empty audio file, then opens HistoryDeleteActivity. It then drives the select-all
 * button, row taps, the delete button and its confirm dialog, and checks the count label, the
 * check boxes, the stored rows and the files. AsyncTask work runs inline, so the list is loaded
 * once open returns. The last test is the exception: it queues that work to show that select-all
 * before the load changes nothing.
 */
package cn.fenvaro.tools.soundmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.soundmeter.util.ActivityNavigator;
import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import com.google.gson.Gson;
import db.RecordDatabase;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import history.HistoryDeleteAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Three saved measurements, rec0 oldest: the list shows rec2, rec1, rec0 in rows 1 to 3. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDeleteActivityTest {
    private final File[] files = new File[3];
    private RecordDatabase database;
    private HistoryDeleteActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work at once on the calling thread, so any load the activity starts that
        // way has finished by the time open returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the private singleton field makes getInstance build a fresh database for this
        // test's application, so rows stored by an earlier test are not seen.
        Field instance = RecordDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        database = RecordDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++) {
            // createNewFile is asserted true, so each file starts out absent and is made empty
            // here; the delete test then checks which of these still exist.
            files[i] = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec" + i + ".amr");
            assertTrue(files[i].createNewFile());
            SoundRecord record = new SoundRecord();
            record.setTitle("rec" + i);
            // Start times of 1000, 2000 and 3000 ms give rec2 the latest start, which matches the
            // row order given in the class comment.
            record.setStartTime(1000L * (i + 1));
            record.setPath(files[i].getPath());
            HistoryRecord row = new HistoryRecord();
            row.setHistoryJson(new Gson().toJson(record));
            database.insertHistory(row);
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible before the test touches
     * its views.
     */
    private HistoryDeleteActivity open(Intent intent) {
        activity = Robolectric.buildActivity(HistoryDeleteActivity.class, intent).setup().get();
        return activity;
    }

    private HistoryDeleteAdapter.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.history_delete_recycler_view);
        // Measuring and laying out the list at 480 by 1600 pixels makes it bind its rows;
        // otherwise findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return (HistoryDeleteAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.history_delete_tv_title_number)).getText().toString();
    }

    private List<String> savedTitles() {
        List<String> titles = new ArrayList<>();
        for (HistoryRecord row : database.getAllHistory()) {
            titles.add(new Gson().fromJson(row.getHistoryJson(), SoundRecord.class).getTitle());
        }
        return titles;
    }

    @Test
    public void listsTheSavedMeasurementsAndSelectAllSelectsThree() {
        open(null);
        RecyclerView list = activity.findViewById(R.id.history_delete_recycler_view);
        // The adapter counts one item more than the three records, which sit at positions 1 to 3,
        // so position 0 is not a record.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("rec2", ((TextView) row(1).itemView.findViewById(R.id.item_history_delete_tv_title)).getText().toString());
        assertEquals("0", count());
        // Select-all toggles: the first click checks all three rows, and the second click below
        // clears them again.
        activity.findViewById(R.id.history_delete_iv_select_all).performClick();
        assertEquals("3", count());
        for (int position = 1; position <= 3; position++) {
            assertTrue(row(position).checkBox.isChecked());
        }
        activity.findViewById(R.id.history_delete_iv_select_all).performClick();
        assertEquals("0", count());
        assertFalse(row(2).checkBox.isChecked());
    }

    @Test
    public void deleteAsksThenRemovesTheChosenRowsAndFilesAndReturnsOk() {
        open(null);
        // Row 2 is rec1, so it is the record that the delete must remove.
        row(2).itemView.performClick();
        assertEquals("1", count());
        activity.findViewById(R.id.history_delete_iv_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The database is untouched while the confirm dialog is only showing.
        assertEquals(3, savedTitles().size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm click posted there, before the rows and
        // files are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Only rec1 is gone; the remaining rows come back oldest first.
        assertEquals(Arrays.asList("rec0", "rec2"), savedTitles());
        assertFalse(files[1].exists());
        assertTrue(files[0].exists() && files[2].exists());
        assertTrue(activity.isFinishing());
        // RESULT_OK is the result that MainHistoryTest feeds back to the main screen to make it
        // reload its list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deleteWithNothingSelectedShowsNoSelect() {
        open(null);
        activity.findViewById(R.id.history_delete_iv_delete).performClick();
        assertEquals(activity.getString(R.string.history_delete_no_select), ShadowToast.getTextOfLatestToast());
        // No confirm dialog opens when no row is chosen, and the stored rows stay at three.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, savedTitles().size());
    }

    @Test
    public void openedFromALongPressStartsWithThatRowSelected() {
        // A bare Activity is the caller, so the intent the navigator starts can be read from its
        // shadow and handed to open.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openActivityForSelection(main, HistoryDeleteActivity.class, 2, new int[]{2, 0});
        open(shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("1", count());
        assertTrue(row(2).checkBox.isChecked());
        // Only the row passed to the navigator starts out checked.
        assertFalse(row(1).checkBox.isChecked() || row(3).checkBox.isChecked());
        // Tapping it again takes it out of the selection.
        row(2).itemView.performClick();
        assertEquals("0", count());
        assertFalse(row(2).checkBox.isChecked());
    }

    @Test
    public void selectAllBeforeTheListHasLoadedDoesNothingUntilItHas() {
        List<Runnable> loads = new ArrayList<>();
        // Queuing the work instead of running it holds back the activity's list load, so the
        // select-all click below meets an empty list.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        open(null);
        activity.findViewById(R.id.history_delete_iv_select_all).performClick();
        assertEquals("0", count());
        // Running the first queued task performs the load, and idling delivers its result to the
        // main thread; after that, select-all finds all three records.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.history_delete_iv_select_all).performClick();
        assertEquals("3", count());
    }
}
