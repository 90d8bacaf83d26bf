/*
 * Finds the settings ad whose "type" equals the identifier and wraps it as an AdmobAdItem, but
 * only when the identifier is the ADMOB type. Other types give null even when found. All callers
 * share one instance.
 */
package com.obvizo.v2.ads.core

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.AdItem

/** The ad items of the settings' ads, each identified by its SettingsConstants.AdType. */
class AdsStrategy private constructor() {

    fun getAditemByIdentifier(identifier: String): AdItem? {
        val node = Settings.getGbsettingsAds().firstOrNull { it.path("type").asText() == identifier } ?: return null
        return if (identifier == SettingsConstants.AdType.ADMOB.toString()) AdmobAdItem(node) else null
    }

    companion object {
        private val instance = AdsStrategy()

        @JvmStatic
        fun getInstance() = instance
    }
}
