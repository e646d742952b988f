/*
 * Checks the record database under Robolectric: rows are inserted, read back, updated and deleted.
 * Each row's JSON is parsed into a SoundRecord, and the row's id must match the id inside that
 * JSON.
 */
package db;

import static org.junit.Assert.assertEquals;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordDatabaseTest {

    @Test
    public void rowsAreReadBackUpdatedAndDeletedByTheIdInTheirJson() throws Exception {
        // Clearing the static singleton by reflection makes getInstance build a new database for
        // this test's application. Without it, an instance kept from an earlier test could be
        // reused, and that test may already have closed its database.
        Field instance = RecordDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RecordDatabase database = RecordDatabase.getInstance(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // This row is inserted with id 0 and its JSON has no id. The asserts below expect it to
        // come back with a real id that also appears inside its JSON.
        database.insertHistory(row(0, "{\"minValue\":41.0}"));
        database.insertHistory(row(7, "{\"id\":7,\"title\":\"kept\"}"));

        List<HistoryRecord> rows = database.getAllHistory();
        assertEquals(2, rows.size());
        SoundRecord first = gson.fromJson(rows.get(0).getHistoryJson(), SoundRecord.class);
        assertEquals(rows.get(0).getId(), first.getId());
        assertEquals(41, first.getMinValue(), 0);
        assertEquals(7, rows.get(1).getId());

        // Updates by row id 7. The delete that follows uses the id parsed from the first row's
        // JSON, so only the renamed row should remain.
        database.updateHistory(7, row(7, "{\"id\":7,\"title\":\"renamed\"}"));
        database.deleteHistory(first.getId());
        rows = database.getAllHistory();
        assertEquals(1, rows.size());
        assertEquals("renamed", gson.fromJson(rows.get(0).getHistoryJson(), SoundRecord.class).getTitle());
        database.close();
    }

    private static HistoryRecord row(int id, String json) {
        HistoryRecord record = new HistoryRecord();
        record.setId(id);
        record.setHistoryJson(json);
        return record;
    }
}
