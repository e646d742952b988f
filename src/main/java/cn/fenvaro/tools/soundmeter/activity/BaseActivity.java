/*
 * Common base for the app's screens. onCreate applies status bar tweaks for certain manufacturers,
 * draws behind a transparent status bar and loads the default SharedPreferences into preferences.
 * Subclasses bind adContainer and may then call loadBannerAd, which adds a banner unless the user
 * is ad free or pro; onDestroy removes it. onClick is an empty default for subclasses to override.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.soundmeter.util.MeizuStatusBarUtils;

import com.fenvaro.promotion.ads.helper.AdsHelper;

import promotion.GiftAdHelper;

import pro.ProStatus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout adLayout;
    public FrameLayout adContainer;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // IllegalStateException and NullPointerException are caught and printed; if one is thrown
        // before the last step, preferences stays null.
        try {
            super.onCreate(savedInstanceState);
            String manufacturer = Build.MANUFACTURER;
            // Dark status bar icons are requested through a vendor-specific route, only for the
            // two matched manufacturers.
            if ("Xiaomi".equals(manufacturer)) {
                setMiuiDarkStatusBar(this, true);
            }
            if ("Meizu".equals(manufacturer)) {
                MeizuStatusBarUtils.setDarkStatusBar(this, true);
            }

            Window window = getWindow();
            // setStatusBarColor takes effect only once translucent status is cleared and system
            // bar backgrounds are drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The layout extends under the status bar; subclasses may set their own flags
            // afterwards, as BackupAndRestoreActivity does.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the status bar icons to dark through MIUI's hidden window flag.
     *
     * @return {@code false} when the flag is not available on this device.
     */
    protected boolean setMiuiDarkStatusBar(Activity activity, boolean darkModeEnable) {
        // Looks up a hidden layout-params class and a setExtraFlags method by reflection; any
        // missing piece lands in the catch and gives false.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The mask is always the dark-mode flag; passing the flag as the value sets it, and 0
            // clears it.
            setExtraFlags.invoke(activity.getWindow(), darkModeEnable ? darkModeFlag : 0, darkModeFlag);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View view) {

    }

    public void loadBannerAd() {
        // The banner is shown only to users who are neither ad free nor pro.
        if (!GiftAdHelper.isAdFree(this) && !ProStatus.isProVersion()) {
            adLayout = new LinearLayout(getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(layoutParams);
            // The subclass must set adContainer first; otherwise this call throws a
            // NullPointerException.
            adContainer.addView(adLayout);
            AdsHelper.getInstance(getApplication()).showBanner(getApplicationContext(), adContainer);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fields are set to null after cleanup so that the views are not held past
        // destruction.
        if (adContainer != null) {
            AdsHelper.getInstance(getApplication()).removeBanner(adContainer);
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout = null;
        }
    }
}
