/*
 * Holds the bridge that creates the AdMob handler and follows the activity on screen, where the
 * open ad is shown. The lifecycle callbacks are registered in init, so currentActivity tracks the
 * last started or resumed activity. getInstance builds a new manager, with its own callbacks,
 * whenever the application it holds is not the one GBApplication returns.
 */
package com.obvizo.v2.ads.module.ads.admob

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/** The AdMob module: on when the settings list it; it knows the activity on screen, where its ads show. */
class GBAdmobModuleManager private constructor(private val application: Application) {

    val bridgeImplementation = GBAdmobBridge()

    var currentActivity: Activity? = null
        private set

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) { currentActivity = activity }
            override fun onActivityResumed(activity: Activity) { currentActivity = activity }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Only the tracked activity clears the field, so destroying an older activity
                // after another one started keeps the newer one.
                if (currentActivity === activity) currentActivity = null
            }
        })
    }

    fun isModuleActivated(): Boolean = Settings.isModulePresent(SettingsConstants.ModuleType.ADMOB)

    companion object {
        // The cached manager is reused only while its application is the one GBApplication holds.
        private var instance: GBAdmobModuleManager? = null

        /** The module of the running application. */
        @JvmStatic
        fun getInstance(): GBAdmobModuleManager = instance?.takeIf { it.application === GBApplication.getAppContext() }
            ?: GBAdmobModuleManager(GBApplication.getAppContext() as Application).also { instance = it }
    }
}

class GBAdmobBridge {
    var admobHandler: AbstractAdHandler? = null
        private set

    /**
     * Each call replaces the earlier handler, so the bridge only reaches the newest one.
     */
    fun createAdAdmob(adItem: AdmobAdItem?, listener: AdsHandlerListener) {
        admobHandler = AdmobAppOpenAdHandler(adItem, listener)
    }
}
