package com.obvizo.v2.modules.ads.interfaces

import androidx.lifecycle.LiveData
import com.obvizo.v2.modules.ads.data.OpenAdState

/** The app-open ad: fetched and shown at launch, then again when the app comes back from the background. */
interface IAppOpenAdManager {
    /**
     * force loads again even when an ad is already loaded.
     */
    fun fetchAd(force: Boolean)
    fun showAd()
    /**
     * Nullable, so callers must check it before observing.
     */
    fun getOpenAdStateLive(): LiveData<OpenAdState>?
    fun checkOpenAdAvailability(): Boolean
    fun setOpenAdShownAtLaunch(openAdShownAtLaunch: Boolean)
    fun shouldDisplayHomeAds(): Boolean
    fun setShouldDisplayHomeAds(shouldDisplayHome: Boolean)
    fun setBackgroundTimestamp()
    fun shouldShowBackgroundAd(): Boolean
    fun shouldShowBannerAd(): Boolean
}
