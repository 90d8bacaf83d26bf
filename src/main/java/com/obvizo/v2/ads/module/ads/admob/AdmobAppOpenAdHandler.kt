/*
 * Loads and shows one app-open ad at a time, reporting each step through updateState. Fetching
 * goes LOADING then LOADED or FAILED, and showing goes SHOWN then DISMISSED. A shown ad is
 * dropped, so the next show needs a new fetch.
 */
package com.obvizo.v2.ads.module.ads.admob

import com.adnetwork.sdk.AppOpenAd
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/** The app-open ad of the AdMob item's open ad unit, shown over the activity on screen. */
class AdmobAppOpenAdHandler(private val adItem: AdmobAdItem?, listener: AdsHandlerListener) : AbstractAdHandler(listener) {

    private var ad: AppOpenAd? = null

    override fun fetchOpenAd(force: Boolean) {
        // A fetch is ignored while one is loading, and a held ad is kept unless force is set.
        if (openAdState?.value == OpenAdState.LOADING || (ad != null && !force)) return
        updateState(OpenAdState.LOADING)
        AppOpenAd.load(adItem?.openPublisherId) { loaded ->
            ad = loaded
            updateState(if (loaded != null) OpenAdState.LOADED else OpenAdState.FAILED)
        }
    }

    override fun showOpenAd() {
        val activity = GBAdmobModuleManager.getInstance().currentActivity ?: return
        val loaded = ad ?: return
        ad = null
        updateState(OpenAdState.SHOWN)
        loaded.show(activity) { updateState(OpenAdState.DISMISSED) }
    }
}
