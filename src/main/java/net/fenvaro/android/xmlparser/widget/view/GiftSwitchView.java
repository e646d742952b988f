package net.fenvaro.android.xmlparser.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gift button of the toolbar: GiftAdHelper.showGiftMenuItem sets its icon and its tap.
 */
public class GiftSwitchView extends AppCompatImageView {

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the icon and the tap, which holds the activity. */
    public void release() {
        setOnClickListener(null);
        setImageDrawable(null);
    }
}
