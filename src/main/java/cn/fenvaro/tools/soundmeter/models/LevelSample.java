/*
 * Immutable pair of a timestamp and a sound level, of which only the level is readable.
 */
package cn.fenvaro.tools.soundmeter.models;

public class LevelSample {
    private long timestamp;
    private float level;

    public LevelSample(long timestamp, float level) {
        this.timestamp = timestamp;
        this.level = level;
    }

    public float getLevel() {
        return level;
    }
}
