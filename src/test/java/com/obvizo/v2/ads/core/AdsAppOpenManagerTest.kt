/*
 * Checks that the app-open ad shows at launch and shows again only after the app has been in the
 * background for more than 300 seconds. It also checks that banners are allowed or held back in
 * step with that, and that a handler whose ad item has no ad unit fails. The tests reach private
 * static state through reflection: setField writes a static field by name, and
 * backgroundedSecondsAgo moves the manager's background timestamp back by the given number of
 * seconds. state reads the manager's live open-ad state. Before each test, the setup puts the
 * application counter and background flag back to a foreground state.
 */
package com.obvizo.v2.ads.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.sacredheartclon.TestSupport
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.AdmobAppOpenAdHandler
import com.obvizo.v2.core.common.activities.GBBaseActivity
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AdsAppOpenManagerTest {

    /**
     * Passes null as the receiver, so it works only on static fields; a misspelt name makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private fun setField(type: Class<*>, name: String, value: Any) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    /** Puts the app's entry into the background that many seconds ago. */
    private fun backgroundedSecondsAgo(seconds: Long) =
        setField(AdsAppOpenManager::class.java, "backgroundTimestamp", Calendar.getInstance().timeInMillis / 1000 - seconds)

    /**
     * Null when the manager exposes no live state yet or the state has no value.
     */
    private fun state() = AdsAppOpenManager.getOpenAdStateLive()?.value

    @Before
    fun appInForeground() {
        // Static values like these can outlive one test, so each test starts with the counter at 0
        // and the app marked as not in the background.
        setField(GBApplication::class.java, "sCounter", 0)
        setField(GBBaseActivity::class.java, "sInBackground", false)
    }

    @Test
    fun openAdAtLaunchThenAgainOnlyAfterMoreThan300SecondsInBackground() {
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sacredheartclon://app#!section=home"))).setup()
        TestSupport.waitFor { state() == OpenAdState.SHOWN }
        val ad = ShadowDialog.getLatestDialog()
        assertTrue(ad.isShowing)
        ad.dismiss()
        TestSupport.waitFor { state() == OpenAdState.DISMISSED }

        // Coming back right after the launch ad was dismissed must not show another ad: the state
        // stays DISMISSED and banners stay allowed.
        splash.pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OpenAdState.DISMISSED, state())
        assertTrue(AdsAppOpenManager.shouldShowBannerAd())

        splash.pause().stop()
        // 400 seconds is past the 300-second threshold, so the next resume must fetch and show a
        // new ad.
        backgroundedSecondsAgo(400)
        val states = mutableListOf<OpenAdState>()
        // The observer is registered before the resume so it records every transition; LiveData
        // first delivers the current value, which is why DISMISSED heads the expected list.
        AdsAppOpenManager.getOpenAdStateLive()!!.observeForever { states += it }
        splash.restart().resume()
        TestSupport.waitFor { state() == OpenAdState.SHOWN }
        assertEquals(listOf(OpenAdState.DISMISSED, OpenAdState.LOADING, OpenAdState.LOADED, OpenAdState.SHOWN), states)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // While the open ad is shown, banners are held back.
        assertFalse(AdsAppOpenManager.shouldShowBannerAd())
    }

    @Test
    fun backgroundAdOnlyAfterMoreThan300Seconds() {
        // A timestamp of now means zero seconds in the background, which is too short for the
        // background ad.
        AdsAppOpenManager.setBackgroundTimestamp()
        assertFalse(AdsAppOpenManager.shouldShowBackgroundAd())
        assertTrue(AdsAppOpenManager.shouldShowBannerAd())
        // 290 seconds is still too short and 310 is enough, so the threshold lies between them;
        // once it is passed, banners are refused.
        backgroundedSecondsAgo(290)
        assertFalse(AdsAppOpenManager.shouldShowBackgroundAd())
        backgroundedSecondsAgo(310)
        assertTrue(AdsAppOpenManager.shouldShowBackgroundAd())
        assertFalse(AdsAppOpenManager.shouldShowBannerAd())
    }

    @Test
    fun openAdFailsWithoutAdUnit() {
        // Empty JSON gives the ad item no ad unit; the listener overrides nothing.
        val handler = AdmobAppOpenAdHandler(AdmobAdItem(ObjectMapper().readTree("{}")), object : AdsHandlerListener {})
        handler.fetchOpenAd(true)
        // The state turns LOADING at once, before the fetch ends in FAILED.
        assertEquals(OpenAdState.LOADING, handler.openAdState?.value)
        TestSupport.waitFor { handler.openAdState?.value == OpenAdState.FAILED }
    }
}
