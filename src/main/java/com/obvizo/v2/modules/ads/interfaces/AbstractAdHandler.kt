package com.obvizo.v2.modules.ads.interfaces

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.modules.ads.data.OpenAdState

/** An ad network's app-open ad: loads it, shows it, and follows its state. */
abstract class AbstractAdHandler(private val listener: AdsHandlerListener) {

    private val state = MutableLiveData<OpenAdState>()

    /**
     * Read-only for callers. It holds no value until the first updateState.
     */
    val openAdState: LiveData<OpenAdState>?
        get() = state

    var openAdShownAtLaunch: Boolean = false

    /** Loads an ad; force loads a new one even when one is loaded. */
    abstract fun fetchOpenAd(force: Boolean)

    /** Shows the loaded ad, if any. */
    abstract fun showOpenAd()

    protected fun updateState(newState: OpenAdState) {
        // setValue must run on the main thread. Observers get the value before the listener hears
        // of it.
        state.value = newState
        listener.onOpenAdStateChanged(newState)
    }
}
