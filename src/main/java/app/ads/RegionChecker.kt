package app.ads

import android.text.TextUtils
import java.util.Locale

/**
 * Tells whether the country of the default locale is Russia.
 */
object RegionChecker {
    @JvmStatic
    fun isRussia(): Boolean {
        val countryCode = Locale.getDefault().country.uppercase(Locale.getDefault())
        // A language-only locale has an empty country and gives false.
        return if (TextUtils.isEmpty(countryCode)) false else TextUtils.equals("RU", countryCode)
    }
}
