/*
 * Callback giving a listener the clicked view and its SoundRecord.
 */
package app.soundmeter.util;

import android.view.View;

import cn.fenvaro.tools.soundmeter.models.SoundRecord;

public interface ItemClickListener {
    void onItemClick(View view, SoundRecord record);
}
