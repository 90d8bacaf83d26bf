/*
 * Keeps the app-open ad state for the whole process in one singleton. initManager looks up the
 * AdMob ad item and, when the AdMob module is active, asks its bridge to build a handler. The
 * fetch, show, state and launch-flag calls are then forwarded to that handler. Until the handler
 * exists, or after resetAd clears it, those calls do nothing and return null. Separately, a
 * background timestamp in seconds decides on return whether the open ad or the banner is shown,
 * and a home flag combines with the launch flag to gate home ads.
 */
package com.obvizo.v2.ads.core

import androidx.lifecycle.LiveData
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.AdItem
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager
import java.util.Calendar

object AdsAppOpenManager : IAppOpenAdManager {
    private var mAdsListener: AdsHandlerListener? = null

    private var adItem: AdItem? = null
    private var adHandler: AbstractAdHandler? = null
    /**
     * Set only as a side effect of shouldShowBackgroundAd, so shouldShowBannerAd reflects the last
     * such check and is false before any check.
     */
    private var shouldDisplayBanner: Boolean = false
    private var shouldDisplayHome: Boolean = false
    /**
     * Epoch seconds stored by setBackgroundTimestamp; it stays 0 until then, so a check made
     * before any background event finds the elapsed time far above BACKGROUND_TIME.
     */
    private var backgroundTimestamp: Long = 0
    private const val BACKGROUND_TIME: Int = 300


    /* ------------------------------
     * Init
     * ------------------------------ */
    fun initManager() {
        // initAdHandler reads adItem, so this lookup must run first; when no item is found, null
        // is passed on to the bridge.
        adItem = AdsStrategy.getInstance().getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString())
        initAdHandler()
        shouldDisplayHome = false
    }

    private fun initAdHandler() {
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            // Create AdHandler
            GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmob(adItem as AdmobAdItem?, getAdsListener())
            // The handler is read from the bridge after creation; if the module is inactive,
            // adHandler keeps whatever value it had before.
            adHandler = GBAdmobModuleManager.getInstance().bridgeImplementation.admobHandler
        }
    }

    /* ------------------------------
     * Open Ads
     * ------------------------------ */
    private fun checkIsOpenAdAvailable(): Boolean {
        val item = adItem
        // Availability depends only on the item and module settings, not on whether the handler
        // has a loaded ad.
        return (item != null
                && item is AdmobAdItem
                && GBAdmobModuleManager.getInstance().isModuleActivated()
                && !item.openPublisherId.isNullOrEmpty()
                )
    }

    // Fetch Ad
    override fun fetchAd(force: Boolean) {
        adHandler?.fetchOpenAd(force)
    }

    // Show Ad
    override fun showAd() {
        adHandler?.showOpenAd()
    }

    // Get Ad State live data
    override fun getOpenAdStateLive(): LiveData<OpenAdState>? {
        return adHandler?.openAdState
    }

    // Check if the open ad is available
    override fun checkOpenAdAvailability(): Boolean = checkIsOpenAdAvailable()

    // Save if the open ad was shown at app launch
    override fun setOpenAdShownAtLaunch(openAdShownAtLaunch: Boolean) {
        adHandler?.openAdShownAtLaunch = openAdShownAtLaunch
    }

    // Is the Ad already displayed at launch
    fun getOpenAdShownAtLaunch(): Boolean? {
        // With no handler this returns false, which lets shouldDisplayHomeAds allow home ads.
        return if (adHandler == null) false else adHandler?.openAdShownAtLaunch
    }

    // Check if we can display home ads
    override fun shouldDisplayHomeAds(): Boolean {
        val openAdShownAtLaunch = this.getOpenAdShownAtLaunch()
        // True when the open ad was not shown at launch, or when home ads were re-enabled through
        // setShouldDisplayHomeAds; initManager resets that override to false.
        return !openAdShownAtLaunch!! || shouldDisplayHome
    }

    override fun setShouldDisplayHomeAds(shouldDisplayHome: Boolean) {
        AdsAppOpenManager.shouldDisplayHome = shouldDisplayHome
    }

    override fun setBackgroundTimestamp() {
        backgroundTimestamp = (Calendar.getInstance().timeInMillis) / 1000
    }

    // Show the ad only if the app stayed in background longer than BACKGROUND_TIME seconds,
    // otherwise the banner ad is shown instead
    override fun shouldShowBackgroundAd(): Boolean {
        // Example: backgrounded at 1000 s and checked at 1301 s gives 301 > 300, so the open ad is
        // shown and the banner flag is false; checked at 1300 s gives 300, which is not greater,
        // so the banner flag becomes true.
        val shouldDisplay = (Calendar.getInstance().timeInMillis) / 1000 - backgroundTimestamp > BACKGROUND_TIME
        shouldDisplayBanner = !shouldDisplay

        return shouldDisplay
    }

    override fun shouldShowBannerAd(): Boolean {
        return shouldDisplayBanner
    }

    fun resetAd() {
        adItem = null
        adHandler = null
    }


    /* ------------------------------
     * Ad Listener
     * ------------------------------ */
    private fun getAdsListener(): AdsHandlerListener {
        // With no listener set, an empty object is used, relying on the interface's default
        // members.
        return mAdsListener ?: object : AdsHandlerListener {}
    }
}
