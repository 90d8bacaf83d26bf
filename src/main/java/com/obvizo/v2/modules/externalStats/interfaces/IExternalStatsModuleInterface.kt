/*
 * Calls the external stats tracker takes: consent, start and stop per activity, and page views by
 * section.
 */
package com.obvizo.v2.modules.externalStats.interfaces

import android.app.Activity

interface IExternalStatsModuleInterface {
    fun updateTrackingConsent(consent: Boolean)
    fun startTracking(activity: Activity)
    fun stopTracking(activity: Activity)
    fun trackPageView(sectionId: String?)
}
