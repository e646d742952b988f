/*
 * Robolectric test that places both home-screen widget layouts, drives the service through
 * MeasureBase and checks each widget's views against the recorder's value and state. Widget
 * buttons are clicked on rendered views, and the service intents they produce are sent to the
 * service by hand.
 */
package cn.fenvaro.tools.soundmeter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import cn.fenvaro.tools.soundmeter.recordmanager.MeasureBase;
import cn.fenvaro.tools.soundmeter.recordmanager.RecorderService;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends MeasureBase {

    @Test
    public void placedWidgetsShowValueAndStateAndTheirButtonsAct() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int one = widgets.createWidget(SoundRecordWidgetOne.class, R.layout.sound_record_widget_one);
        int two = widgets.createWidget(SoundRecordWidgetTwo.class, R.layout.sound_record_widget_two);
        send(100);
        sample(1000, 55);
        for (int id : new int[]{one, two}) {
            View view = widgets.getViewFor(id);
            assertEquals("55", text(view, R.id.widget_tv_value));
            assertEquals(app.getString(R.string.notification_recording), text(view, R.id.widget_tv_state));
        }

        View view = widgets.getViewFor(one);
        Intent pause = click(view, R.id.widget_iv_operation);
        // Pause comes from widget one but is checked on widget two, so the state change has to
        // reach every placed widget.
        assertEquals(201, pause.getIntExtra("sound_meter_service_one", 0));
        send(pause);
        view = widgets.getViewFor(two);
        assertEquals(app.getString(R.string.notification_paused), text(view, R.id.widget_tv_state));
        Intent resume = click(view, R.id.widget_iv_operation);
        send(resume);
        assertEquals(200, resume.getIntExtra("sound_meter_service_one", 0));
        assertEquals(1, lastUiChange());
        // Samples 55 and 45 give the average of 50 the stop must save.
        sample(1200, 45);

        view = widgets.getViewFor(one);
        assertEquals(203, click(view, R.id.widget_iv_discard).getIntExtra("sound_meter_service_one", 0));
        Intent stop = click(view, R.id.widget_iv_stop);
        assertEquals(202, stop.getIntExtra("sound_meter_service_one", 0));
        // The stop intent carries is_save_recorder false, yet the next assertions require one
        // saved row.
        assertFalse(stop.getBooleanExtra("is_save_recorder", true));
        send(stop);
        assertEquals(1, records().size());
        assertEquals(50, records().get(0).getAvgValue(), 0);
        view = widgets.getViewFor(one);
        // After stop the value is empty, the state reads stopped and the stop button is hidden.
        assertEquals("", text(view, R.id.widget_tv_value));
        assertEquals(app.getString(R.string.notification_stopped), text(view, R.id.widget_tv_state));
        assertEquals(View.GONE, view.findViewById(R.id.widget_iv_stop).getVisibility());
        assertEquals(0, RecorderService.state);
    }
}
