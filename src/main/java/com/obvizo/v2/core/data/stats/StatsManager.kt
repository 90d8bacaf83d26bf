package com.obvizo.v2.core.data.stats

import android.app.Activity
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import org.json.JSONObject

/**
 * The app's own stats: while tracking, each page view is sent to the backend's stats; the
 * external stats module, when it is on, hears of the screens and page views too.
 */
class StatsManager private constructor() {

    companion object {
        private val instance = StatsManager()

        /**
         * Lets Java callers write StatsManager.getInstance().
         */
        @JvmStatic
        fun getInstance() = instance

        /** Sends one stats hit to the backend. */
        fun send(source: String, sectionId: String?) {
            // A null section is sent as JSON null, so the key is always present.
            val hit = JSONObject().put("source", source).put("section", sectionId ?: JSONObject.NULL)
            // The answer is ignored; a failed hit is not retried.
            DataManager.instance().callApi("POST", "/stats", hit.toString()) {}
        }
    }

    private var tracking = false

    fun getIfStatManagerIsTracking(): Boolean = tracking

    fun startTracking() {
        tracking = true
    }

    fun stopTracking() {
        tracking = false
    }

    /**
     * Not gated by the tracking flag; this depends only on whether the module is activated.
     */
    fun startTrackingExternStats(activity: Activity) {
        external()?.startTracking(activity)
    }

    fun stopTrackingExternStats(activity: Activity) {
        external()?.stopTracking(activity)
    }

    fun trackPageViewForSectionId(sectionId: String?) {
        // Page views are dropped, not queued, while not tracking.
        if (!tracking) return
        send("app", sectionId)
        external()?.trackPageView(sectionId)
    }

    private fun external(): IExternalStatsModuleInterface? =
        if (ExternalStatsModuleManager.isModuleActivated()) ExternalStatsModuleManager.getBridgeImplementation() as IExternalStatsModuleInterface else null
}
