// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
// An empty placement id fails; any other id shows a plain text ad, delivered on the main Looper
// to the listener set by then.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private String placementId = "";
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerSize(BannerSize size) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(new AppnextError("Empty placement id"));
                return;
            }
            TextView text = new TextView(getContext());
            text.setText("Test ad " + placementId);
            removeAllViews();
            addView(text);
            listener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
