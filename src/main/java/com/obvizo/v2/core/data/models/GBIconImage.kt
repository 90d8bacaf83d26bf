package com.obvizo.v2.core.data.models

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.data.Settings

/**
 * An icon drawn from an image of the settings. ----- JSON Keys ----- "color": tint in hexadecimal,
 * "imageUrl": the image.
 */
class GBIconImage(node: JsonNode?) {
    /**
     * The tint falls back to dark gray; the image reads "imageUrl" from the same node, so both
     * keys sit side by side.
     */
    val color: Int = Settings.getColor(node, "color", Color.DKGRAY)
    val image: GBSettingsImage = GBSettingsImage(node)
}
