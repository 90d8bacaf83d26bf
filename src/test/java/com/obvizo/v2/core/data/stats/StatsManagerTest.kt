/*
 * Launches the splash screen on a home deep link and watches the hits the test backend receives. A
 * page view reaches stats as an "app" hit naming "home". No "external" hit may appear until
 * consent is given in the TCF popup; after that, a pause and resume sends the home view to the
 * external module as well.
 */
package com.obvizo.v2.core.data.stats

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class StatsManagerTest {

    @Test
    fun pageViewsReachStatsAndWithConsentTheExternalModule() {
        val app = RuntimeEnvironment.getApplication()
        // Stored TCF answers and the tcf_timeout stamp are written before launch so the app starts
        // from this consent state.
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putString("IABTCF_PurposeConsents", "0000000000").putString("IABTCF_PurposeLegitimateInterests", "0000000000").commit()
        app.getSharedPreferences("GB_tcf_preferences", Context.MODE_PRIVATE).edit().putLong("tcf_timeout", System.currentTimeMillis()).commit()
        val hits = TestSupport.backend.statsHits
        // Cleared so only hits sent during this test count.
        hits.clear()

        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=home"))).setup()
        // The quoted tokens match JSON string values, so "home" inside a longer word does not
        // count.
        TestSupport.waitFor { hits.any { "\"app\"" in it && "\"home\"" in it } }
        assertFalse(hits.any { "\"external\"" in it })

        // The popup is opened explicitly and accepted with its positive button; the wait lets the
        // consent be stored.
        Tcfv2PopupManager.initTcfv2Popup(splash.get(), true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { Tcfv2PopupManager.isAnalyticsAllowed() }
        // Resuming replays the page view, now with consent for the external module.
        splash.pause().resume()
        TestSupport.waitFor { hits.any { "\"external\"" in it && "\"home\"" in it } }
    }
}
