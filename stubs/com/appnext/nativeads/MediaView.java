// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public void setAutoPLay(boolean autoPlay) {
    }

    public void setMute(boolean mute) {
    }
}
