/*
 * Builds the default settings objects for text fields: a white background, fonts whose sizes step
 * with the field size, an icon of one color, and a state assembled from given parts.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.v2.core.data.models.GBIcon

/**
 * Default values of the field settings; font sizes follow the field size.
 */
object GBSettingsHelper {

    val DEFAULT_ERROR_COLOR: Int = Color.parseColor("#D32F2F")

    fun buildDefaultSettingsBackground(): GBSettingsBackground =
        GBSettingsBackground().apply { color = Color.WHITE }

    /**
     * Main text is 14, 16 or 18 sp for SMALL, MEDIUM and LARGE; helper text below is 3 to 5 sp
     * smaller and title text 2 to 4 sp smaller at the same field size.
     */
    fun buildDefaultSettingsFont(size: FieldSize): GBSettingsFont =
        font(Color.parseColor("#333333"), when (size) { FieldSize.SMALL -> 14f; FieldSize.MEDIUM -> 16f; FieldSize.LARGE -> 18f })

    fun buildDefaultSettingsHelperFont(size: FieldSize): GBSettingsFont =
        font(Color.GRAY, when (size) { FieldSize.SMALL -> 11f; FieldSize.MEDIUM -> 12f; FieldSize.LARGE -> 13f })

    fun buildDefaultSettingsTitleFont(size: FieldSize): GBSettingsFont =
        font(Color.parseColor("#333333"), when (size) { FieldSize.SMALL -> 12f; FieldSize.MEDIUM -> 13f; FieldSize.LARGE -> 14f })

    fun buildDefaultSettingsIcon(color: Int): GBIcon = GBIcon().apply { this.color = color }

    /**
     * Each icon goes into a new GBIcon built from the one given, while the background, border and
     * shadow instances are stored in the state as they are.
     */
    fun buildDefaultSettingsState(background: GBSettingsBackground, border: GBSettingsBorder, fontColor: Int, helperFontColor: Int,
                                  titleFontColor: Int, shadow: GBSettingsShadow, iconLeft: GBIcon, iconRight: GBIcon): GBSettingsState =
        GBSettingsState(background, border, fontColor, helperFontColor, titleFontColor, shadow, GBIcon(iconLeft), GBIcon(iconRight))

    /**
     * GBSettingsFont(null) reads neither node nor defaults, so its url stays null; color and size
     * are then overridden through the setters.
     */
    private fun font(color: Int, size: Float) = GBSettingsFont(null).apply {
        this.color = color
        this.size = size
    }
}
