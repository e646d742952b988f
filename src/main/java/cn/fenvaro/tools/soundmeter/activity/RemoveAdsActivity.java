/*
 * Shows the upgrade screen: it chooses the banner image and description by API level, using the
 * pro variants on Android N and later, sizes the banner to the screen width, and sends both the
 * purchase card and the price row to the store listing of the same package.
 */
package cn.fenvaro.tools.soundmeter.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import fenvaro.app.tools.soundmeter.noisedetector.R;

import app.soundmeter.util.ScreenUtils;

import recommend.AppRecommend;

public class RemoveAdsActivity extends BaseActivity {

    private AppCompatImageView backButton;
    private AppCompatImageView adImage;
    private AppCompatTextView introText;
    private LinearLayout priceLayout;
    private CardView purchaseCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        bindViews();
        setupContent();
    }

    // Scales the banner image height to the screen width, keeping its aspect ratio
    private void scaleAdImage() {
        Bitmap bitmap;
        // This API-level test matches the one in setupContent, so the bitmap measured here is the
        // one actually displayed; it is decoded only to read its size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_bg_pro);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_bg);
        }
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision; for example a 1080-pixel-wide
        // screen and a 720×480 bitmap give 1080 × 480 / 720 = 720.
        layoutParams.height = screenWidth * imageHeight / imageWidth;
        adImage.setLayoutParams(layoutParams);
    }

    private void setupContent() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
           introText.setText(R.string.pro_version_purchase_des_pro);
           adImage.setImageResource(R.drawable.ad_bg_pro);
        } else {
            introText.setText(R.string.pro_version_purchase_des);
            adImage.setImageResource(R.drawable.ad_bg);
        }
        // Runs after bindViews, since it rewrites adImage's layout params and casts them to
        // ConstraintLayout params.
        scaleAdImage();
        backButton.setOnClickListener(this::onBackClicked);
        purchaseCard.setOnClickListener(this::onPurchaseClicked);
        priceLayout.setOnClickListener(this::onPriceClicked);
    }

    private void bindViews() {
        backButton = findViewById(R.id.back_iv);
        adImage = findViewById(R.id.appCompatImageView);
        introText = findViewById(R.id.pro_tv_intro);
        priceLayout = findViewById(R.id.pro_ll_price);
        purchaseCard = findViewById(R.id.purchase_layout);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Both click handlers open the same store listing with the same second argument, so the card
     * and the price row behave alike.
     */
    private void onPurchaseClicked(View v) {
        AppRecommend.openMarket(this, "fenvaro.app.tools.soundmeter.noisedetector.pro", "SoundMeter1");
    }

    private void onPriceClicked(View v) {
        AppRecommend.openMarket(this, "fenvaro.app.tools.soundmeter.noisedetector.pro", "SoundMeter1");
    }

}
