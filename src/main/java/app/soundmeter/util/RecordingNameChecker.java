/*
 * Checks whether a title is taken by parsing each stored history record's JSON into a SoundRecord
 * and comparing titles.
 */
package app.soundmeter.util;

import android.content.Context;
import android.text.TextUtils;

import db.RecordDatabase;

import cn.fenvaro.tools.soundmeter.models.HistoryRecord;
import cn.fenvaro.tools.soundmeter.models.SoundRecord;

import com.google.gson.Gson;

import java.util.List;

/**
 * 判断已保存的录音记录中是否已有相同的标题
 */

public class RecordingNameChecker {

    /**
     * True when a saved record's non-empty title equals the given title exactly.
     */
    public static boolean containsName(Context context, String title) {
        // Every call reads and parses all records.
        List<HistoryRecord> allRecords = RecordDatabase.getInstance(context).getAllHistory();
        Gson gson = new Gson();
        for (HistoryRecord historyRecord : allRecords) {
            String jsonString = historyRecord.getHistoryJson();
            SoundRecord soundRecord = gson.fromJson(jsonString, SoundRecord.class);

            // The comparison is exact and case-sensitive. Records with empty titles never match,
            // and a null title never matches.
            if (!TextUtils.isEmpty(soundRecord.getTitle()) && soundRecord.getTitle().equals(title))
                return true;
        }

        return false;
    }


}
