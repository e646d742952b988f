package app.ads

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

/**
 * Converts an ads height to pixels: -4 and -3 give -1, -2 gives an adaptive
 * banner height, any other value is read as dp.
 */
fun computeHeight(context: Context, adsHeight: Int): Int {
    val dm = context.resources.displayMetrics
    // Example at density 2.0: 50 gives 100 px, and -2 on a 700 dp screen gives 50 dp, also 100 px.
    return when (adsHeight) {
        -4,
        -3 -> -1
        -2 -> (adaptiveBannerHeight(dm) * dm.density).toInt()
        else -> TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            adsHeight.toFloat(),
            dm
        ).toInt()
    }
}

/** Banner height in dp, chosen by the screen height in dp. */
private fun adaptiveBannerHeight(dm: DisplayMetrics): Int {
    val screenHeightDp = (dm.heightPixels / dm.density).toInt()
    return when {
        // Bounds are inclusive: exactly 400 dp still gives 32.
        screenHeightDp <= 400 -> 32
        screenHeightDp <= 720 -> 50
        else -> 90
    }
}
