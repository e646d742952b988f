// Stand-in for the Appnext SDK (not the SDK): only the members this project calls.
// An empty placement id fails; any other id loads plain text ads, delivered on the main Looper.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class AdLoader {

    public static void load(Context context, String placementId, NativeAdRequest request,
            NativeAdListener listener, int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onError(null, new AppnextError("Empty placement id"));
                return;
            }
            for (int i = 0; i < count; i++) {
                listener.onAdLoaded(new NativeAd(placementId), AppnextAdCreativeType.STATIC);
            }
        });
    }
}
