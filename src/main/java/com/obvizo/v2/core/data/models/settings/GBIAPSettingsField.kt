/*
 * Builds a field's background, border colour, fonts and style from an optional JSON object. The
 * init block first resets every property to fixed defaults, then replaces each one whose key is
 * present. With a null node the object keeps those defaults: a white background, #333333 border
 * and text colours and the SQUARE_ROUNDED style.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class GBIAPSettingsField(node: JsonNode?) {

    /**
     * Settings to handle field background and border and font and style
     *
     * ----- JSON Key -----
     *
     * "background": Settings to handle background
     * "borderColor": field borderColor color in hexadecimal
     * "style": field style
     * "textFont": Settings to handle textFont
     * "titleFont": Settings to handle titleFont
     *
     */

    private val DEFAULT_BACKGROUND_COLOR: Int = Color.WHITE
    /**
     * Color.parseColor reads this each time it is used, so it must stay a valid colour string or
     * construction throws.
     */
    private val DEFAULT_BORDER_COLOR: String = "#333333"
    private val DEFAULT_TEXT_FONT_COLOR: String = "#333333"

    private val DEFAULT_STYLE: SettingsConstants.FieldStyle = SettingsConstants.FieldStyle.SQUARE_ROUNDED

    var mBackground: GBSettingsBackground = GBSettingsBackground()
        private set
    /**
     * Starts at 0, but setDefaultValues overwrites it before the constructor returns.
     */
    var mBorderColor: Int = 0
        private set
    var mTextFont: GBSettingsFont = GBSettingsFont(null)
        private set
    var mTitleFont: GBSettingsFont = GBSettingsFont(null)
        private set
    var mStyle: SettingsConstants.FieldStyle = DEFAULT_STYLE
        private set

    private var isJsonNull = true


    companion object {
        private val JSON_FIELD = "field"
        private val JSON_FIELD_BACKGROUND = "background"
        private val JSON_FIELD_BORDER_COLOR = "borderColor"
        private val JSON_FIELD_TEXT_FONT = "textFont"
        private val JSON_FIELD_TITLE_FONT = "titleFont"
        private val JSON_FIELD_STYLE = "style"
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the DEFAULT_
     * constants above are already set when setDefaultValues reads them.
     */
    init {
        this.setDefaultValues()

        if(node != null) {
            if (node.has(GBIAPSettingsField.JSON_FIELD_BACKGROUND)) {
                // A present key replaces the defaulted background object outright rather than
                // merging values into it.
                this.mBackground = GBSettingsBackground(Settings.getObject(node, JSON_FIELD_BACKGROUND))
            }
            if (node.has(GBIAPSettingsField.JSON_FIELD_BORDER_COLOR)) {
                this.mBorderColor = Settings.getColor(node, GBIAPSettingsField.JSON_FIELD_BORDER_COLOR, Color.parseColor(DEFAULT_BORDER_COLOR))
            }
            if (node.has(GBIAPSettingsField.JSON_FIELD_TEXT_FONT)) {
                this.mTextFont = GBSettingsFont(Settings.getObject(node, JSON_FIELD_TEXT_FONT))
            }
            if (node.has(GBIAPSettingsField.JSON_FIELD_TITLE_FONT)) {
                this.mTitleFont = GBSettingsFont(Settings.getObject(node, JSON_FIELD_TITLE_FONT))
            }
            if (node.has(GBIAPSettingsField.JSON_FIELD_STYLE)) {
                // The fallback given to getString is null, and that null is what getFieldStyle
                // receives when no string is read.
                this.mStyle = Settings.getFieldStyle(Settings.getString(node, JSON_FIELD_STYLE, null))
            }
            isJsonNull = false
        }
    }

    private fun setDefaultValues() {

        this.mTextFont = GBSettingsFont(null)
        this.mTextFont.setColor(Color.parseColor(DEFAULT_TEXT_FONT_COLOR))


        // Unlike mTextFont, the title font keeps the object from its initializer and only has its
        // colour changed.
        this.mTitleFont.setColor(Color.parseColor(DEFAULT_TEXT_FONT_COLOR))
        this.mBorderColor = Color.parseColor(DEFAULT_BORDER_COLOR)
        this.mStyle = DEFAULT_STYLE

        this.mBackground = GBSettingsBackground()
        this.mBackground.setColor(DEFAULT_BACKGROUND_COLOR)
    }
}
