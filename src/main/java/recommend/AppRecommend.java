package recommend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import config.AppConfig;

/**
 * Store links for recommended apps: the store app's details page, or the same page on the web when
 * no store app handles it.
 */
public class AppRecommend {

    /** Recommendations follow the application's promotion setting. */
    public static boolean isRecommendEnabled(Context context) {
        return ((AppConfig) context.getApplicationContext()).isPromotionEnabled();
    }

    /** Opens the store page of packageName with the tag as the referrer's utm_source. */
    public static void openMarket(Activity activity, String packageName, String tag) {
        openDetails(activity, packageName, "&referrer=utm_source%3D" + tag);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** No in-app review library is shipped, so the review is asked for on the app's store page. */
    public static void requestReview(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    public static void openStorePage(Activity activity, String packageName) {
        openDetails(activity, packageName, "");
    }

    /** Opens the details page of packageName; query is appended to the id as it is. */
    public static void openDetails(Activity activity, String packageName, String query) {
        String id = packageName + query;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }
}
