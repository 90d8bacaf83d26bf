package com.obvizo.v2.ads.core.providers.admob

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.ads.data.AdItem

/**
 * ----- JSON Keys ----- "openPublisherId": the app-open ad unit, "nativePublisherId": the native ad unit,
 * "nativeIndex": where lists place the native ad (-1: nowhere).
 */
class AdmobAdItem(node: JsonNode) : AdItem() {
    val openPublisherId: String? = Settings.getString(node, "openPublisherId", null)
    val nativePublisherId: String? = Settings.getString(node, "nativePublisherId", null)
    /**
     * A missing or non-numeric "nativeIndex" reads as -1, meaning no native ad.
     */
    val nativeIndex: Int = node.path("nativeIndex").asInt(-1)
}
