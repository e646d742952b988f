// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
// A plain text ad: title, description and call to action; no icon and no rating.
package com.appnext.nativeads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    private final String placementId;

    public NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getAdTitle() {
        return "Test ad " + placementId;
    }

    public String getAdDescription() {
        return "Stand-in native ad";
    }

    public String getCTAText() {
        return "Install";
    }

    public String getIconURL() {
        return null;
    }

    public String getStoreRating() {
        return null;
    }

    public void downloadAndDisplayImage(Context context, ImageView view, String url) {
    }

    public void setMediaView(MediaView mediaView) {
    }

    public void registerClickableViews(List<View> views) {
    }

    public void setNativeAdView(NativeAdView view) {
    }

    public void setPrivacyPolicyColor(int color) {
    }

    public void setPrivacyPolicyPosition(int position) {
    }

    public void destroy() {
    }
}
