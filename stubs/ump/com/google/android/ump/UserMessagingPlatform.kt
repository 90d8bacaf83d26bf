/*
 * Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump): only the members
 * Tcfv2PopupManager calls. Its form is a small dialog (consent / refuse) whose choice is stored, as the
 * SDK does, in the IAB TCF purpose strings of the app's default preferences; consent is REQUIRED until then.
 */
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

private const val PURPOSE_CONSENTS = "IABTCF_PurposeConsents"
private const val PURPOSE_LEGITIMATE_INTERESTS = "IABTCF_PurposeLegitimateInterests"
private const val PURPOSES = 10

private fun prefs(context: Context) = context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

/**
 * The SDK's FormError also gives an error code; this one holds only a message.
 */
class FormError(val message: String)

class ConsentRequestParameters private constructor(val adMobAppId: String?) {
    class Builder {
        private var adMobAppId: String? = null
        fun setAdMobAppId(adMobAppId: String?) = apply { this.adMobAppId = adMobAppId }
        fun build() = ConsentRequestParameters(adMobAppId)
    }
}

class ConsentInformation internal constructor(val context: Context) {
    object ConsentStatus {
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener { fun onConsentInfoUpdateSuccess() }
    fun interface OnConsentInfoUpdateFailureListener { fun onConsentInfoUpdateFailure(error: FormError) }

    /** A form is had once the consent info was updated for an app id. */
    var isConsentFormAvailable = false
        private set

    /**
     * Only REQUIRED and OBTAINED arise in this stub, from whether the TCF string is stored; the
     * SDK can also report UNKNOWN and NOT_REQUIRED.
     */
    val consentStatus: Int
        get() = if (prefs(context).contains(PURPOSE_CONSENTS)) ConsentStatus.OBTAINED else ConsentStatus.REQUIRED

    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                 success: OnConsentInfoUpdateSuccessListener, failure: OnConsentInfoUpdateFailureListener) {
        // Answers at once on the caller's thread, with a form available only if an app id was set;
        // the SDK answers after a network request.
        isConsentFormAvailable = !params.adMobAppId.isNullOrBlank()
        if (isConsentFormAvailable) success.onConsentInfoUpdateSuccess() else failure.onConsentInfoUpdateFailure(FormError("No app id"))
    }

    /** Forgets the stored consent. */
    fun reset() {
        prefs(context).edit().remove(PURPOSE_CONSENTS).remove(PURPOSE_LEGITIMATE_INTERESTS).commit()
        isConsentFormAvailable = false
    }
}

class ConsentForm internal constructor() {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(error: FormError?) }

    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        fun choose(allowed: String) {
            prefs(activity).edit().putString(PURPOSE_CONSENTS, allowed.repeat(PURPOSES))
                .putString(PURPOSE_LEGITIMATE_INTERESTS, allowed.repeat(PURPOSES)).commit()
            listener.onConsentFormDismissed(null)
        }
        AlertDialog.Builder(activity)
            .setMessage("We and our partners store and read data on your device to measure audience and show ads.")
            .setPositiveButton("Consent") { _, _ -> choose("1") }
            .setNegativeButton("Refuse") { _, _ -> choose("0") }
            .setCancelable(false)
            .show()
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(form: ConsentForm) }
    fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure(error: FormError) }

    private var information: ConsentInformation? = null

    /** The application's consent information (one per application). */
    fun getConsentInformation(context: Context): ConsentInformation =
        information?.takeIf { it.context === context.applicationContext }
            ?: ConsentInformation(context.applicationContext).also { information = it }

    fun loadConsentForm(context: Context, success: OnConsentFormLoadSuccessListener, failure: OnConsentFormLoadFailureListener) {
        if (getConsentInformation(context).isConsentFormAvailable) success.onConsentFormLoadSuccess(ConsentForm())
        else failure.onConsentFormLoadFailure(FormError("No consent form"))
    }
}
