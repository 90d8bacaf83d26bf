package com.obvizo.v2.core.data.sharing

import android.app.Activity
import android.content.Context

/** Records, once, when the app was first activated (its install), for the sharing network. */
class FacebookManager private constructor() {

    companion object {
        /**
         * One instance, created eagerly.
         */
        private val instance = FacebookManager()

        fun getInstance() = instance
    }

    fun activateInstallTracker(activity: Activity) {
        val preferences = activity.getSharedPreferences("GB_facebook_preferences", Context.MODE_PRIVATE)
        // The check keeps the first activation time across launches; later calls never overwrite
        // it.
        if (!preferences.contains("install_activated_at")) {
            // apply() writes asynchronously.
            preferences.edit().putLong("install_activated_at", System.currentTimeMillis()).apply()
        }
    }
}
