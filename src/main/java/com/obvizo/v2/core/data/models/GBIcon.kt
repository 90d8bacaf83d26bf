/*
 * Holds an icon's key and colour; the JSON constructor reads only "color", taking the default
 * icon's colour when it is absent, and the copy constructor duplicates both fields.
 */
package com.obvizo.v2.core.data.models

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import java.io.Serializable

/**
 * Settings to handle an icon
 *
 * ----- JSON Key -----
 *
 * "color": icon color in hexadecimal
 */

class GBIcon : Serializable {

    var iconKey: String = ""
    var color: Int = Color.WHITE

    constructor()

    /**
     * iconKey stays empty here, so setIconsKey in GBSettingsField has to fill it in later.
     */
    constructor(node: JsonNode?, gbDefaultIcon: GBIcon) {
        this.color = Settings.getColor(node, "color", gbDefaultIcon.color)
    }

    constructor(icon: GBIcon){
        this.iconKey = icon.iconKey
        this.color = icon.color
    }

    fun isValid() = Utils.isStringNonNull(iconKey)

    companion object

}
