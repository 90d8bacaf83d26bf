/*
 * Drives the Google UMP consent form for TCF v2 and turns the stored IAB TCF purpose strings into
 * per-purpose flags that gate analytics. initTcfv2Popup checks the app settings and resets UMP
 * consent when the locally saved form timestamp is older than CONSENT_TIMEOUT. It then requests a
 * consent info update and, if a form is available, hands off to loadForm. loadForm shows the form
 * when consent is required or forced, saving the time first, and reloads itself after dismissal;
 * once consent is obtained it rebuilds consentsList. consentsList is shared state read by
 * isAnalyticsAllowed, and each rebuild pushes the result to the external stats module when that
 * module is active.
 */
package com.obvizo.v2.ads.core.tcfv2

import android.app.Activity
import android.content.SharedPreferences
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.Calendar

object Tcfv2PopupManager {
    private val TAG = "Tcfv2PopupManager"

    /**
     * Time, in milliseconds, after which a saved consent is considered expired.
     */
    private val CONSENT_TIMEOUT: Long = 34187400000L

    /**
     * Both saveTCFFormTimestamp and hasConsentExpired prefix this name with the sandbox directory
     * prefix, so reads and writes reach the same file.
     */
    private val TCF_SHARED_PREFERENCES = "GB_tcf_preferences"
    private val TCF_TIMESTAMP_KEY = "tcf_timeout"

    private val consentsList = ArrayList<PurposesConsent>()
    /**
     * Fills consentsList on first access of the object, so isAnalyticsAllowed never sees an empty
     * list; this also sends the initial tracking consent to the stats module.
     */
    init {
        updateConsentsList()
    }

    /**
     * Save the timestamp at which the form is shown to the user.
     */
    private fun saveTCFFormTimestamp() {

        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES,
            Activity.MODE_PRIVATE)
        val sharedPreferencesEditor = sharedPreferences!!.edit()
        sharedPreferencesEditor.putLong(TCF_TIMESTAMP_KEY, Calendar.getInstance().timeInMillis)
        // commit writes synchronously, so the timestamp is stored before the form is shown.
        sharedPreferencesEditor.commit()
    }

    /**
     * The [forcePopup] parameter forces the form to be shown even when the consent
     * is not required.
     */
    fun initTcfv2Popup(activity: Activity, forcePopup: Boolean) {
        // The settings check runs first, so forcePopup cannot bring up the form when the consent
        // app id is invalid or the form is disabled.
        if (!shouldDisplayPopup()) return

        val params = ConsentRequestParameters.Builder()
            .setAdMobAppId(Settings.getGbsettingsConsentAppId())
            .build()

        // Init Google Consent and reset it when the saved consent has expired.
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        if (hasConsentExpired()) {
            // Clears the stored UMP consent before the update request, so the expired choice is
            // not reused.
            consentInformation!!.reset()
        }

        consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            {
                // The form is loaded only when UMP reports one available; update errors are only
                // logged.
                val isFormAvailable = consentInformation.isConsentFormAvailable
                if (isFormAvailable) {
                    loadForm(activity, forcePopup)
                }
            },
            { formError -> GBLog.e(TAG, formError.message) })
    }

    private fun shouldDisplayPopup(): Boolean {
        return Utils.isStringValid(Settings.getGbsettingsConsentAppId()) &&
                Settings.getGbsettingsTcFormEnabled()
    }

    /**
     * Returns true when the saved form timestamp is older than [CONSENT_TIMEOUT].
     */
    private fun hasConsentExpired(): Boolean {
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES,
            Activity.MODE_PRIVATE
        )
        // A missing timestamp defaults to 1, so the elapsed time is about the current epoch
        // millis, which is far above CONSENT_TIMEOUT; a user who never saw the form therefore
        // counts as expired.
        val consentTimestamp = sharedPreferences!!.getLong(TCF_TIMESTAMP_KEY, 1)

        return (Calendar.getInstance().timeInMillis - consentTimestamp) >= CONSENT_TIMEOUT
    }

    /**
     * Loads a consent form.
     */
    fun loadForm(activity: Activity, forcePopup: Boolean) {

        UserMessagingPlatform.loadConsentForm(
            activity,
            {
                consentForm ->
                val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

                // forcePopup bypasses only the REQUIRED check; in the forced case the form is
                // shown even when consent is already obtained.
                if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
                    || forcePopup) {

                    // Save the time at which the form is shown, used to expire the consent.
                    saveTCFFormTimestamp()

                    // The dismiss callback calls loadForm with forcePopup false, so the form
                    // reappears while the status is still REQUIRED, and the list is rebuilt once
                    // the status becomes OBTAINED.
                    consentForm.show(
                        activity,
                        { loadAndShowError ->
                            // Check the consent status again once the form is dismissed.
                            loadForm(activity, false)
                        }
                    )

                } else if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    // Only the OBTAINED branch rebuilds consentsList; with any other status the
                    // list keeps its previous flags.
                    updateConsentsList()
                }
            },
            { formError -> GBLog.e(TAG, formError.message) })
    }

    private fun updateConsentsList() {
        // Fresh instances are added on each call in this fixed order; index i lines up with
        // character i of the IAB strings, so reordering changes which purpose each flag reads.
        consentsList.clear()
        consentsList.add(PurposesConsent.StoreOrAccessDataOnTerminal())
        consentsList.add(PurposesConsent.SelectStandardAds())
        consentsList.add(PurposesConsent.CreateAdsPersonalizedProfile())
        consentsList.add(PurposesConsent.SelectPersonalizedAds())
        consentsList.add(PurposesConsent.CreateContentPersonalizedProfile())
        consentsList.add(PurposesConsent.SelectPersonalizedContent())
        consentsList.add(PurposesConsent.MeasureAdsPerformance())
        consentsList.add(PurposesConsent.MeasureContentPerformance())
        consentsList.add(PurposesConsent.UseMarketSearchForAudienceDataGeneration())
        consentsList.add(PurposesConsent.DevelopAndImproveProducts())

        val sharedPreferences: SharedPreferences =
            GBApplication.getAppContext().getSharedPreferences(GBApplication.getAppContext().packageName + "_preferences", Activity.MODE_PRIVATE)
        // The empty default makes every purpose count as not allowed until a consent string has
        // been stored.
        val purposeConsents = sharedPreferences.getString("IABTCF_PurposeConsents", "")
        val purposeLegitimateInterests = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")

        for (i in 0 until consentsList.size) {
            // Consent is parsed from IABTCF_PurposeConsents IAB V2 keys
            val consented: Int = if (i < purposeConsents!!.length) Integer.valueOf(purposeConsents[i].toString()) else 0
            val legitimate: Int = if (i < purposeLegitimateInterests!!.length) Integer.valueOf(purposeLegitimateInterests[i].toString()) else 0

            // We define if user has validated consent or he has a legitimate interest on a certain purpose
            consentsList[i].allowed = (consented == 1 || legitimate == 1)
        }

        // Sends the recomputed analytics decision to the stats module, so every rebuild also
        // updates tracking consent there.
        if (ExternalStatsModuleManager.isModuleActivated()) {
            (ExternalStatsModuleManager.getBridgeImplementation() as IExternalStatsModuleInterface)
                .updateTrackingConsent(isAnalyticsAllowed())
        }
    }

    /**
     * Defines if analytics are allowed: always when the popup is disabled, otherwise only when
     * storing data on the terminal, measuring ads performance and developing products are all allowed.
     */
    fun isAnalyticsAllowed(): Boolean {
        // With the form disabled or no valid consent app id, analytics are allowed regardless of
        // the stored strings.
        if (!shouldDisplayPopup()) return true

        var isStoreOrAccessDataOnTerminalAllowed = false
        var isMeasureAdsPerformanceAllowed = false
        var isDevelopAndImproveProductsAllowed = false

        for (consent in consentsList) {
            // Each purpose type appears once in consentsList, so each local flag is set from
            // exactly that entry.
            when (consent) {
                is PurposesConsent.DevelopAndImproveProducts -> isDevelopAndImproveProductsAllowed = consent.allowed
                is PurposesConsent.MeasureAdsPerformance -> isMeasureAdsPerformanceAllowed = consent.allowed
                is PurposesConsent.StoreOrAccessDataOnTerminal -> isStoreOrAccessDataOnTerminalAllowed = consent.allowed
                else -> {}
            }
        }

        // With the strings "101" and "01" from above, index 0 is allowed, but
        // MeasureAdsPerformance (index 6) and DevelopAndImproveProducts (index 9) lie past the
        // end, so this returns false.
        return (isStoreOrAccessDataOnTerminalAllowed
                && isDevelopAndImproveProductsAllowed
                && isMeasureAdsPerformanceAllowed)
    }

    /**
     * allowed is mutable so updateConsentsList can set it in place on instances created with the
     * default false.
     */
    sealed class PurposesConsent(var allowed : Boolean) {
        class StoreOrAccessDataOnTerminal(allowed : Boolean = false) : PurposesConsent(allowed)
        class SelectStandardAds(allowed : Boolean = false) : PurposesConsent(allowed)
        class CreateAdsPersonalizedProfile(allowed : Boolean = false) : PurposesConsent(allowed)
        class SelectPersonalizedAds(allowed : Boolean = false) : PurposesConsent(allowed)
        class CreateContentPersonalizedProfile(allowed: Boolean = false) : PurposesConsent(allowed)
        class SelectPersonalizedContent(allowed: Boolean = false) : PurposesConsent(allowed)
        class MeasureAdsPerformance(allowed: Boolean = false) : PurposesConsent(allowed)
        class MeasureContentPerformance(allowed: Boolean = false) : PurposesConsent(allowed)
        class UseMarketSearchForAudienceDataGeneration(allowed: Boolean = false) : PurposesConsent(allowed)
        class DevelopAndImproveProducts(allowed: Boolean = false) : PurposesConsent(allowed)
    }
}
