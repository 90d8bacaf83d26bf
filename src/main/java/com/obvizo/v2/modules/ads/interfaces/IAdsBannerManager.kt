package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

/**
 * Implementations report each refresh through their listener, not a return value.
 */
interface IAdsBannerManager {
    /** Loads a fresh ad and hands it to the listener the manager was built with. */
    fun refreshBanner(activity: Activity)
}
