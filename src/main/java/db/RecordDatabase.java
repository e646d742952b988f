package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * History rows: one serialized SoundRecord each. One instance is shared, and every access is
 * synchronized, so the main thread, the recorder thread and the backup tasks can all use it.
 */
public class RecordDatabase extends SQLiteOpenHelper {
    private static RecordDatabase instance;

    private RecordDatabase(Context context) {
        super(context.getApplicationContext(), "sound_meter.db", null, 1);
    }

    public static synchronized RecordDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new RecordDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, historyJson TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A nonzero id is kept as the row id; 0 takes the next free one. The row id is then written
     * into the JSON's "id", because readers delete and update by the id they parse from it.
     */
    public synchronized void insertHistory(HistoryRecord historyRecord) {
        ContentValues values = new ContentValues();
        if (historyRecord.getId() != 0) {
            values.put("id", historyRecord.getId());
        }
        values.put("historyJson", historyRecord.getHistoryJson());
        long rowId = getWritableDatabase().insert("history", null, values);
        if (rowId == -1) {
            return;
        }
        JsonObject json = new Gson().fromJson(historyRecord.getHistoryJson(), JsonObject.class);
        json.addProperty("id", rowId);
        historyRecord.setId((int) rowId);
        historyRecord.setHistoryJson(json.toString());
        updateHistory((int) rowId, historyRecord);
    }

    public synchronized List<HistoryRecord> getAllHistory() {
        List<HistoryRecord> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("history", new String[]{"id", "historyJson"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                HistoryRecord historyRecord = new HistoryRecord();
                historyRecord.setId(cursor.getInt(0));
                historyRecord.setHistoryJson(cursor.getString(1));
                list.add(historyRecord);
            }
        }
        return list;
    }

    public synchronized void updateHistory(int id, HistoryRecord historyRecord) {
        ContentValues values = new ContentValues();
        values.put("historyJson", historyRecord.getHistoryJson());
        getWritableDatabase().update("history", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteHistory(int id) {
        getWritableDatabase().delete("history", "id = ?", new String[]{String.valueOf(id)});
    }
}
