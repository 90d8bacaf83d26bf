package com.obvizo.v2.core.users.data

import android.content.Context
import android.content.SharedPreferences
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement

/** What the app keeps about its user between launches, and what the logged user may do. */
object GBApiUserHelper {
    const val LAST_VALID_LOGIN = "last_valid_login"
    const val LOGIN_SKIPPED = "login_skipped"

    /**
     * Read fresh on each access. The sandbox prefix keeps each sandbox's user data apart.
     */
    val preferences: SharedPreferences
        get() = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_user_preferences", Context.MODE_PRIVATE)

    /** The email of the last login the backend accepted, for autofill. */
    fun getLastValidLogin(): String? = preferences.getString(LAST_VALID_LOGIN, null)

    /**
     * False when no user is stored or adsDisabled is null.
     */
    fun isAdsDisabledForUser(): Boolean = UserV3StoreManagement.selectorStore.user?.adsDisabled == true
}
