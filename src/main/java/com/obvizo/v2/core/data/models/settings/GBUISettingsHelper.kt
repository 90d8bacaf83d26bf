package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.styles.GBUIShape

/** Turns settings models into the UI kit's styles. */
object GBUISettingsHelper {

    /**
     * Type and radius pass through unchanged.
     */
    fun buildGBUIShape(shape: GBSettingsShape): GBUIShape = GBUIShape(shape.type, shape.radius)
}
