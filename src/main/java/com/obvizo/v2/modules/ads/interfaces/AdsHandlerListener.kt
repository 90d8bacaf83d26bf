package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.modules.ads.data.OpenAdState

/** Hears of an ad handler's app-open ad; every member has a default. */
interface AdsHandlerListener {
    /**
     * Called after each state change, on the thread updateState runs on.
     */
    fun onOpenAdStateChanged(state: OpenAdState) {}
}
