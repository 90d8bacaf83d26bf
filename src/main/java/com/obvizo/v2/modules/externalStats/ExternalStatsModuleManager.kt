/*
 * Keeps one tracker for the external stats module, which is on when the settings list
 * EXTERNALSTATS. A page view is sent only once consent is true and an activity has been started
 * and not yet stopped.
 */
package com.obvizo.v2.modules.externalStats

import android.app.Activity
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

/** The external stats module: on when the settings list it; it tracks only with consent. */
object ExternalStatsModuleManager {

    private val bridge = object : IExternalStatsModuleInterface {
        private var consent = false
        private var activity: Activity? = null

        override fun updateTrackingConsent(consent: Boolean) {
            this.consent = consent
        }

        override fun startTracking(activity: Activity) {
            this.activity = activity
        }

        override fun stopTracking(activity: Activity) {
            // Clears only for the activity last started, so a late stop from an earlier activity
            // leaves the current one tracked.
            if (this.activity === activity) this.activity = null
        }

        override fun trackPageView(sectionId: String?) {
            if (consent && activity != null) StatsManager.send("external", sectionId)
        }
    }

    fun isModuleActivated(): Boolean = Settings.isModulePresent(SettingsConstants.ModuleType.EXTERNALSTATS)

    /**
     * Typed as Any, so callers cast it to IExternalStatsModuleInterface.
     */
    fun getBridgeImplementation(): Any = bridge
}
