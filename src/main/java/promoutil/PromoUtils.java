package promoutil;

import android.content.Context;
import android.view.View;

import recommend.AppRecommend;
import startup.ContextInstaller;

public class PromoUtils {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** An in-app review needs the Play Store app on the device. */
    public static boolean useInAppReview() {
        return AppRecommend.isInstalled(ContextInstaller.getContext(), "com.android.vending");
    }
}
