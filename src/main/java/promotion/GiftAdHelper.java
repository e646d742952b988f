package promotion;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;

import config.AppConfig;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;
import net.fenvaro.promotionsdk.R;
import pro.ProStatus;
import promo.IconLoader;
import promo.PromoItem;
import recommend.AppRecommend;
import startup.ContextInstaller;

/**
 * The gift: apps of the promo list (res/raw/gift_promo.json) offered in the toolbar and in the rate
 * dialog, for users who are not pro.
 */
public class GiftAdHelper {
    /** Resource type of the promo icons, handed to IconLoader. */
    public static final String ICON_RESOURCE_TYPE = "drawable";
    // Set before the user is sent to the store.
    private static boolean leavingApp;

    /** Only the pro version is free of ads. */
    public static boolean isAdFree(Context context) {
        return ProStatus.isProVersion();
    }

    public static boolean isVip(Context context) {
        return ProStatus.isProVersion();
    }

    public static ArrayList<PromoItem> getGiftItems() {
        Context context = ContextInstaller.getContext();
        InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.gift_promo));
        return new Gson().fromJson(reader, new TypeToken<ArrayList<PromoItem>>() {}.getType());
    }

    /** The gift is off when every app of the promo list is already installed. */
    public static boolean isGiftDisabled() {
        return firstGift(ContextInstaller.getContext()) == null;
    }

    /** Without ad sources only the gift can fill the ad space. */
    public static boolean isGiftOnly(Context context) {
        return ((AppConfig) context.getApplicationContext()).getAdSources().isEmpty();
    }

    /** Puts the first promo app not yet installed into the menu item; a tap opens its store page. */
    public static void showGiftMenuItem(Activity activity, MenuItem item, GiftSwitchView giftView) {
        PromoItem gift = firstGift(activity);
        giftView.setImageBitmap(new IconLoader().loadIcon(ICON_RESOURCE_TYPE, gift, null));
        giftView.setOnClickListener(v -> {
            setLeavingApp(true);
            AppRecommend.openMarket(activity, gift.getPackageName(), getReferrerSuffix());
        });
        item.setActionView(giftView);
    }

    /** Opens this app's store page, where an update shows if there is one. */
    public static void checkUpdate(Activity activity) {
        AppRecommend.openStorePage(activity, activity.getPackageName());
    }

    public static void setLeavingApp(boolean leaving) {
        leavingApp = leaving;
    }

    /** The app's tag, which tells the store where the referral came from. */
    public static String getReferrerSuffix() {
        return ((AppConfig) ContextInstaller.getContext().getApplicationContext()).getAppTag();
    }

    /** Opens the store page of packageName; referrer is appended as it is. */
    public static void openMarket(Activity activity, String packageName, String referrer) {
        AppRecommend.openDetails(activity, packageName, referrer);
    }

    private static PromoItem firstGift(Context context) {
        for (PromoItem item : getGiftItems()) {
            if (!AppRecommend.isInstalled(context, item.getPackageName())) {
                return item;
            }
        }
        return null;
    }
}
