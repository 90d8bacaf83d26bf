/*
 * Describes a text field's appearance and its per-state variants, built from an optional JSON
 * object. The init block first fills every property with defaults for a small, title-up field.
 * When a node is given, it then rebuilds them all from JSON in a fixed order: size first, then
 * fonts whose defaults depend on size, then icons coloured from the font, and last the focus,
 * complete and disabled states, whose defaults copy the base values just read. setIconsKey assigns
 * icon keys afterwards, because GBIcon's JSON constructor leaves them empty.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsField(node: JsonNode?) : Serializable {

    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT = "font"
    private val JSON_HELPERFONT = "helperFont"
    private val JSON_TITLEFONT = "titleFont"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_LAYOUT = "layout"
    private val JSON_ERRORCOLOR = "errorColor"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"
    private val JSON_SHADOW = "shadow"
    private val JSON_FOCUS = "focus"
    private val JSON_COMPLETE = "complete"
    private val JSON_DISABLED = "disabled"

    var background: GBSettingsBackground

    var border: GBSettingsBorder

    var size: GBUITextFieldDimension.FieldSize

    var font: GBSettingsFont

    var helperFont: GBSettingsFont

    var titleFont: GBSettingsFont

    var shape: GBSettingsShape

    var layout: String

    var errorColor: Int

    var iconRight: GBIcon

    var iconLeft: GBIcon

    var shadow: GBSettingsShadow

    var focus: GBSettingsState

    var complete: GBSettingsState

    var disabled: GBSettingsState

    companion object {
        private val FIELDS_SIZE_SMALL = "small"
        private val FIELDS_SIZE_MEDIUM = "medium"
        private val FIELDS_SIZE_LARGE = "large"

        /**
         * These are the values expected in the "layout" string; layout defaults to FIELDS_TITLEUP.
         */
        val FIELDS_TITLEIN = "titlein"
        val FIELDS_TITLEUP = "titleup"
    }

    init {
        background = GBSettingsHelper.buildDefaultSettingsBackground()
        border = GBSettingsBorder()
        size = GBUITextFieldDimension.FieldSize.SMALL
        font = GBSettingsHelper.buildDefaultSettingsFont(size)
        helperFont = GBSettingsHelper.buildDefaultSettingsHelperFont(size)
        titleFont = GBSettingsHelper.buildDefaultSettingsTitleFont(size)
        shape = GBSettingsShape()
        layout = FIELDS_TITLEUP
        errorColor = GBSettingsHelper.DEFAULT_ERROR_COLOR
        // Icon defaults take the font colour, so font must be assigned first.
        iconRight = GBSettingsHelper.buildDefaultSettingsIcon(font.getColor())
        iconLeft = GBSettingsHelper.buildDefaultSettingsIcon(font.getColor())
        shadow = GBSettingsShadow()
        // Each state's default is built from the base values above, so all three states start
        // identical to the base look.
        focus = GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight)
        complete = GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight)
        disabled = GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight)

        // With a node, every property is replaced even when its key is missing: absent keys fall
        // back to freshly built defaults, not to the values set above, except for layout.
        if(node != null) {
            background = GBSettingsBackground(Settings.getObject(node, JSON_BACKGROUND), GBSettingsHelper.buildDefaultSettingsBackground())
            border = GBSettingsBorder(Settings.getObject(node, JSON_BORDER), GBSettingsBorder())


            // This must run before the fonts below, whose defaults are sized from it; for example
            // "large" gives LARGE default fonts, while an absent size gives SMALL.
            size = getFieldSizeForString(Settings.getString(node, JSON_SIZE, FIELDS_SIZE_SMALL))


            font = GBSettingsFont.Builder(Settings.getObject(node, JSON_FONT), GBSettingsHelper.buildDefaultSettingsFont(size)).build()
            helperFont = GBSettingsFont.Builder(Settings.getObject(node, JSON_HELPERFONT), GBSettingsHelper.buildDefaultSettingsHelperFont(size)).build()
            titleFont = GBSettingsFont.Builder(Settings.getObject(node, JSON_TITLEFONT), GBSettingsHelper.buildDefaultSettingsTitleFont(size)).build()

            shape = GBSettingsShape(Settings.getObject(node, JSON_SHAPE))
            // Passing the current layout keeps FIELDS_TITLEUP when the key is absent; any other
            // string is stored as is, without checking it against the two constants.
            layout = Settings.getString(node, JSON_LAYOUT, layout)
            errorColor = Settings.getColor(node, JSON_ERRORCOLOR, GBSettingsHelper.DEFAULT_ERROR_COLOR)
            // The default icon uses the JSON font colour, so an icon without its own "color"
            // matches the text.
            iconLeft = GBIcon(Settings.getObject(node, JSON_ICONLEFT), GBSettingsHelper.buildDefaultSettingsIcon(font.getColor()))
            iconRight = GBIcon(Settings.getObject(node, JSON_ICONRIGHT), GBSettingsHelper.buildDefaultSettingsIcon(font.getColor()))
            shadow = GBSettingsShadow(Settings.getObject(node, JSON_SHADOW))
            // States are read last so that their defaults reflect the JSON background, border,
            // fonts, shadow and icons; moving them earlier would make unspecified state values
            // revert to built-in defaults.
            focus = GBSettingsState(Settings.getObject(node, JSON_FOCUS), GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight))
            complete = GBSettingsState(Settings.getObject(node, JSON_COMPLETE), GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight))
            disabled = GBSettingsState(Settings.getObject(node, JSON_DISABLED), GBSettingsHelper.buildDefaultSettingsState(background, border, font.getColor(), helperFont.getColor(), titleFont.getColor(), shadow, iconLeft, iconRight))
        }

    }

    /**
     * Both keys default to empty, so passing only the left key clears the right one.
     */
    fun setIconsKey(iconLeftKey : String = "", iconRightKey: String = ""){
        this.iconLeft.iconKey = iconLeftKey
        this.iconRight.iconKey = iconRightKey
    }

    private fun getFieldSizeForString(sizeName: String) : GBUITextFieldDimension.FieldSize
            = when(sizeName) {
        FIELDS_SIZE_SMALL       -> GBUITextFieldDimension.FieldSize.SMALL
        FIELDS_SIZE_MEDIUM      -> GBUITextFieldDimension.FieldSize.MEDIUM
        FIELDS_SIZE_LARGE       -> GBUITextFieldDimension.FieldSize.LARGE
        else                    -> GBUITextFieldDimension.FieldSize.SMALL
    }

}
