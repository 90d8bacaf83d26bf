/*
 * Switches the ads module on from the settings' modules list and builds native-ad managers. One
 * eager AdsModuleManager holds one AdsModuleBridge. Each manager the bridge builds looks up the
 * ADMOB ad item, loads a native ad with its publisher id and reports the outcome to its listener.
 */
package com.obvizo.v2.modules.ads

import android.app.Activity
import com.adnetwork.sdk.NativeAd
import com.obvizo.v2.ads.core.AdsStrategy
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager

/** The ads module of lists and banners: on when the settings list it. */
class AdsModuleManager private constructor() {

    private val bridge = AdsModuleBridge()

    fun isModuleActivated(): Boolean = Settings.isModulePresent(SettingsConstants.ModuleType.ADS)

    fun getBridgeImplementation() = bridge

    companion object {
        /**
         * Created with the class, so getInstance always returns this one manager.
         */
        private val instance = AdsModuleManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

class AdsModuleBridge {
    /** A manager that loads a native ad now, and again on each refresh, for the listener. */
    fun buildFacebookNativeAdsManager(activity: Activity, listener: AdsManagerListener): IAdsBannerManager =
        NativeAdsManager(listener).also { it.refreshBanner(activity) }
}

private class NativeAdsManager(private val listener: AdsManagerListener) : IAdsBannerManager {
    override fun refreshBanner(activity: Activity) {
        val item = AdsStrategy.getInstance().getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString()) as? AdmobAdItem
        // The listener hears onAdFailed when no AdmobAdItem was found or no ad came back.
        // Otherwise it hears onAdExists with the ad placed at the item's nativeIndex.
        NativeAd.load(item?.nativePublisherId) { ad ->
            if (ad == null || item == null) listener.onAdFailed() else listener.onAdExists(GBNativeAd(ad, item.nativeIndex))
        }
    }
}
