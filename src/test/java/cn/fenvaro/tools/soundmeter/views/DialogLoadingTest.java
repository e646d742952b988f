/*
 * Shows a loading dialog over a built settings screen and checks it is showing with the
 * please-wait text.
 */
package cn.fenvaro.tools.soundmeter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.fenvaro.tools.soundmeter.activity.SettingActivity;
import fenvaro.app.tools.soundmeter.noisedetector.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLoadingTest {

    @Test
    public void loadingDialogShowsOverAScreen() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Built on a resumed activity so show() has a window to attach to.
        DialogLoading loading = new DialogLoading(screen, true);
        loading.show();
        assertTrue(loading.isShowing());
        assertEquals(screen.getString(R.string.fenvaro_please_wait), ((TextView) loading.findViewById(R.id.tv_loading_text)).getText().toString());
    }
}
