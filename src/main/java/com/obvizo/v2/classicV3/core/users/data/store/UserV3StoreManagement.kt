/*
 * Keeps the user selector and a LiveData of actions. Each action goes only to observers registered
 * before it was dispatched, and only once. dispatched counts every setValue, and each observer
 * keeps the count it has already seen.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Keeps the user and hands the dispatched actions to the observers registered before them. */
object UserV3StoreManagement {
    @JvmField
    val selectorStore = UserV3AppStoreSelector()

    private val actions = object : MutableLiveData<Actions>() {
        private var dispatched = 0

        override fun setValue(value: Actions?) {
            dispatched++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Actions>) {
            var seen = dispatched
            super.observe(owner) { action ->
                if (dispatched > seen) {
                    seen = dispatched
                    observer.onChanged(action)
                }
            }
        }
    }

    fun getSelectorStore() = selectorStore

    fun onActionDispatched(): LiveData<Actions> = actions

    fun dispatch(action: Actions) {
        actions.value = action
    }
}
