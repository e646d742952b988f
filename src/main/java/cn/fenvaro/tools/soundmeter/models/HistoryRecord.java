/*
 * Gson-mapped database row whose historyJson holds a serialized SoundRecord; RecorderService sets
 * only historyJson before inserting, leaving id at its default.
 */
package cn.fenvaro.tools.soundmeter.models;

import com.google.gson.annotations.SerializedName;

public class HistoryRecord {

    @SerializedName("id")
    int id;

    @SerializedName("historyJson")
    String historyJson;

    public String getHistoryJson() {
        return historyJson;
    }

    public int getId() {
        return id;
    }

    public void setHistoryJson(String historyJson) {
        this.historyJson = historyJson;
    }

    public void setId(int id) {
        this.id = id;
    }
}
