/*
 * Checks the consent form: it shows on the first launch and stores the accepted purposes, and it
 * shows again only once the stored timeout is older than CONSENT_TIMEOUT. It also checks which
 * purpose strings allow analytics. Two preference files are involved: the default shared
 * preferences hold the IABTCF purpose strings, and GB_tcf_preferences holds the tcf_timeout
 * timestamp in milliseconds.
 */
package com.obvizo.v2.ads.core.tcfv2

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class Tcfv2PopupManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The package name plus "_preferences" is the name Android gives the default shared
     * preferences, where the IAB TCF keys are stored.
     */
    private val purposes = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    private val tcf = app.getSharedPreferences("GB_tcf_preferences", Context.MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(SplashscreenActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=home"))).setup().get()

    /**
     * commit writes synchronously, so the values are in place before the next launch reads them.
     */
    private fun storePurposes(consents: String, interests: String) =
        purposes.edit().putString("IABTCF_PurposeConsents", consents).putString("IABTCF_PurposeLegitimateInterests", interests).commit()

    @Test
    fun consentFormAtFirstLaunchStoresTheChoice() {
        launch()
        val form = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { purposes.contains("IABTCF_PurposeConsents") }
        // Accepting consents to all ten purposes; each character stands for one purpose, in order.
        assertEquals("1111111111", purposes.getString("IABTCF_PurposeConsents", null))
        assertTrue(Tcfv2PopupManager.isAnalyticsAllowed())
    }

    @Test
    fun formShowsAgainOnlyWhenTheConsentExpired() {
        storePurposes("1111111111", "1111111111")
        // A timestamp one second old is well inside the consent window, so no form appears.
        tcf.edit().putLong("tcf_timeout", System.currentTimeMillis() - 1000).commit()
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // One second past the window, the form shows again, the stored consents are removed and
        // tcf_timeout is renewed to within the last minute.
        tcf.edit().putLong("tcf_timeout", System.currentTimeMillis() - CONSENT_TIMEOUT - 1000).commit()
        launch()
        val form: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(form.isShowing)
        assertFalse(purposes.contains("IABTCF_PurposeConsents"))
        assertTrue(tcf.getLong("tcf_timeout", 0) > System.currentTimeMillis() - 60_000)
    }

    @Test
    fun analyticsNeedStorageAdsMeasurementAndProductDevelopment() {
        val activity = launch()
        // Stores the two strings, reloads the consent state with loadForm and returns the
        // analytics verdict.
        fun allowed(consents: String, interests: String): Boolean {
            storePurposes(consents, interests)
            Tcfv2PopupManager.loadForm(activity, false)
            return Tcfv2PopupManager.isAnalyticsAllowed()
        }
        // Character i stands for purpose i+1. Purposes 1, 7 and 10 must each be set, either as a
        // consent or, as in the next case, as a legitimate interest.
        assertTrue(allowed("1000001001", "0000000000"))
        assertTrue(allowed("0000001000", "1000000001"))
        // Each of these cases drops one of purposes 1, 7 or 10; the last one also uses a
        // seven-character consent string and an empty interest string.
        assertFalse(allowed("0111111111", "0000000000"))
        assertFalse(allowed("1111110111", "0000000000"))
        assertFalse(allowed("1111111110", "0000000000"))
        assertFalse(allowed("1111111", ""))
    }

    private companion object {
        /**
         * Age in milliseconds beyond which the stored tcf_timeout counts as expired.
         */
        const val CONSENT_TIMEOUT = 34187400000L
    }
}
