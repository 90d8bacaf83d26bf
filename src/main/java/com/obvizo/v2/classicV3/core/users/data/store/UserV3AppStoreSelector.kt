package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The logged user (null: nobody is logged in); set on the main thread. */
class UserV3AppStoreSelector {
    private val isLoggedIn = MutableLiveData(false)

    var user: UserV3? = null
        set(value) {
            field = value
            // LiveData.setValue must run on the main thread, so the user must be set there too.
            isLoggedIn.value = value != null
        }

    fun selectorIsLoggedIn(): LiveData<Boolean> = isLoggedIn
}
