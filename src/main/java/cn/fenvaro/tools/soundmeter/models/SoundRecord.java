/*
 * Gson-mapped summary of one finished recording: start time, duration, level label, file path, and
 * minimum, average and maximum levels. RecorderService fills every field except id and title, then
 * stores the JSON inside a HistoryRecord.
 */
package cn.fenvaro.tools.soundmeter.models;

import com.google.gson.annotations.SerializedName;

public class SoundRecord {
    @SerializedName("id")
    int id;
    /**
     * startTime is public and also has accessors.
     */
    @SerializedName("startTime")
    public long startTime;
    /**
     * Elapsed recorder time, or the saved audio file's duration when a file is written.
     */
    @SerializedName("duration")
    long duration;
    /**
     * Serialized under the key "statu", not "status". Changing this annotation changes the key
     * written into stored history JSON, so records saved earlier would no longer fill this field.
     */
    @SerializedName("statu")
    String status;

    @SerializedName("title")
    String title;
    /**
     * Stays null unless the isMedia preference was set when the recording finished.
     */
    @SerializedName("path")
    String path;

    @SerializedName("minValue")
    float minValue;
    @SerializedName("avgValue")
    float avgValue;
    @SerializedName("maxValue")
    float maxValue;

    public float getAvgValue() {
        return avgValue;
    }

    public long getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setAvgValue(float avgValue) {
        this.avgValue = avgValue;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
