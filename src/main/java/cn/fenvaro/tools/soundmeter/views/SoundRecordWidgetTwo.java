package cn.fenvaro.tools.soundmeter.views;

import fenvaro.app.tools.soundmeter.noisedetector.R;

/**
 * The wide widget: the same state, value and buttons as SoundRecordWidgetOne in one row.
 */
public class SoundRecordWidgetTwo extends SoundRecordWidgetOne {
    private static SoundRecordWidgetTwo instance;

    public static synchronized SoundRecordWidgetTwo getInstance() {
        if (instance == null) {
            instance = new SoundRecordWidgetTwo();
        }
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sound_record_widget_two;
    }
}
