package zaltero;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.AdsApplication;
import callback.NativeAdCallback;
import holder.AdHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Base of the native ad rules. A request walks three ad unit ids, secondary, then primary, then
 * tertiary; an empty id or a failed load moves on to the next, and after the last the container
 * leaves the loading set.
 */
public abstract class AdRuleBase {
    private final Map<ViewGroup, AdHolder> adHolders = new HashMap<>();
    private final Set<ViewGroup> loadingViews = new HashSet<>();

    public abstract void requestAd(Context context, int source, ViewGroup viewGroup, String scenario,
                                   int adChoices, int iconRes, NativeAdCallback callback);

    public abstract void removeAd(ViewGroup viewGroup);

    /**
     * Loads one ad unit id; failedBlock gets the error and the count to go on with.
     */
    protected abstract void loadNativeAd(Context context, ViewGroup viewGroup, String adUnitId, int count,
                                         String scenario, int adChoices, int iconRes, NativeAdCallback callback,
                                         Function2<String, Integer, Unit> failedBlock);

    protected abstract String getPrimaryAdUnitId(Context context, int source);

    protected abstract String getSecondaryAdUnitId(Context context, int source);

    protected abstract String getTertiaryAdUnitId(Context context, int source);

    protected abstract String getTag();

    /**
     * True binds media muted and without autoplay.
     */
    protected boolean shouldPlaySilently(Application application) {
        return false;
    }

    /**
     * Containers waiting for an ad.
     */
    public Set<ViewGroup> getLoadingViews() {
        return loadingViews;
    }

    public Map<ViewGroup, AdHolder> getAdHolders() {
        return adHolders;
    }

    protected boolean shouldAdShow(Application application) {
        return !(application instanceof AdsApplication) || ((AdsApplication) application).canShowAds();
    }

    protected String getAdUnitId(Application application, int source, int type) {
        return application instanceof AdsApplication ? ((AdsApplication) application).getAdsKey(source, type) : "";
    }

    protected void prepareAd(Context context, int source, ViewGroup viewGroup, int count, String scenario,
                             int iconRes, int adChoices, NativeAdCallback callback) {
        loadStep(0, context, source, viewGroup, count, scenario, iconRes, adChoices, callback);
    }

    private void loadStep(int step, Context context, int source, ViewGroup viewGroup, int count, String scenario,
                          int iconRes, int adChoices, NativeAdCallback callback) {
        if (step > 2) {
            getLoadingViews().remove(viewGroup);
            return;
        }
        String adUnitId = step == 0 ? getSecondaryAdUnitId(context, source)
                : step == 1 ? getPrimaryAdUnitId(context, source) : getTertiaryAdUnitId(context, source);
        if (TextUtils.isEmpty(adUnitId)) {
            loadStep(step + 1, context, source, viewGroup, count, scenario, iconRes, adChoices, callback);
            return;
        }
        loadNativeAd(context, viewGroup, adUnitId, count, scenario, adChoices, iconRes, callback, (error, nextCount) -> {
            loadStep(step + 1, context, source, viewGroup, nextCount, scenario, iconRes, adChoices, callback);
            return Unit.INSTANCE;
        });
    }
}
