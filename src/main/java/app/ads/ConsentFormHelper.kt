/*
 * Runs the User Messaging Platform consent flow and also offers a check of which activity is on
 * top. requestConsent builds the request parameters, asks for a consent info update and, when a
 * form is available, hands off to loadConsentForm, which shows the form only while consent is
 * REQUIRED. Each path ends in exactly one onComplete call on the nullable callback: update
 * failure, no form, form load failure, status not required, show error or dismissal. So the caller
 * always continues, whatever the outcome.
 */
package app.ads

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import ads.AdsApplication
import callback.IAdsConfig
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import consent.ConsentCallback
import device.DeviceIds

/**
 * Compares the class name of the top activity of the first running task with the given class name;
 * any exception, such as an empty task list or a null topActivity, is printed and yields false.
 */
fun Context.isActivityOnTop(activityClass: Class<out Activity?>): Boolean {
    try {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val currentActivity = activityManager.getRunningTasks(1)[0].topActivity!!.className
        return currentActivity == activityClass.name
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return false
}

// ---------------------------------------------------------------------------
// UMP consent flow
// ---------------------------------------------------------------------------
fun requestConsent(activity: Activity, callback: ConsentCallback?) {
    // Debug geography and the test device apply only when the application implements IAdsConfig,
    // isAdsEnabled() returns true and the application reports a test device.
    val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
    if (activity.getApplication() is IAdsConfig) {
        // If the application is not an AdsApplication, the safe cast gives null, the comparison
        // with true fails, and no debug settings are added.
        val isAdDebugEnabled = (activity.getApplication() as IAdsConfig).isAdsEnabled() && (activity.getApplication() as? AdsApplication)?.isTestDevice() == true
        if (isAdDebugEnabled) {
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId(DeviceIds.hashedId(activity))
                .build()
            params.setConsentDebugSettings(debugSettings)
        }
    }
    val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
    // params.build() runs here, so the debug settings must already be on the builder.
    consentInfo.requestConsentInfoUpdate(
        activity,
        params.build(),
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
            if (consentInfo.isConsentFormAvailable()) {
                loadConsentForm(activity, consentInfo, callback)
            } else {
                callback?.onComplete()
            }
        },
        ConsentInformation.OnConsentInfoUpdateFailureListener { error ->
            callback?.onComplete()
        }
    )
}

private fun loadConsentForm(activity: Activity, consentInfo: ConsentInformation, callback: ConsentCallback?) {
    UserMessagingPlatform.loadConsentForm(
        activity,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener { consentForm ->
            if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                // The form is loaded even when consent is not required, but it is shown only in
                // that case.
                consentForm.show(
                    activity
                ) { formError: FormError? ->
                    if (formError != null) {
                        // return@show keeps a show error from reaching the second onComplete call
                        // below.
                        callback?.onComplete()
                        return@show
                    }
                    // After dismissal onComplete fires whatever the status, so the caller goes on.
                    callback?.onComplete()
                }
            } else {
                callback?.onComplete()
            }
        },
        UserMessagingPlatform.OnConsentFormLoadFailureListener { formError: FormError ->
            callback?.onComplete()
        }
    )
}
