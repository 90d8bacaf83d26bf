/*
 * Tests that the profile-edition field settings take their values from a section's config and fall
 * back to defaults when they are missing or unreadable. A second test checks that GBSettingsField
 * takes its size, font, icon colors, layout and error color from parsed JSON, with defaults for
 * unknown values, and that an icon needs a key to count as valid.
 */
package com.obvizo.v2.core.data.models

import android.graphics.Color
import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension.FieldSize
import com.obvizo.v2.core.data.models.settings.GBIAPSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.FieldStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsModelsTest {

    /**
     * Parses literal JSON into the Jackson tree that the model constructors take.
     */
    private fun json(text: String) = ObjectMapper().readTree(text)

    @Test
    fun profileFieldSettingsComeFromTheSectionElseDefaults() {
        val field = Settings.getGbsettingsSectionsProfileEditionFieldIAP("profile")
        assertEquals(Color.parseColor("#BDBDBD"), field.mBorderColor)
        assertEquals(FieldStyle.SQUARE_ROUNDED, field.mStyle)
        assertEquals(Color.parseColor("#212121"), field.mTextFont.getColor())
        assertEquals(Color.WHITE, field.mBackground.color)

        // The "news" section has no field settings, so every value here is a default.
        val defaults = Settings.getGbsettingsSectionsProfileEditionFieldIAP("news")
        assertEquals(Color.parseColor("#333333"), defaults.mBorderColor)
        assertEquals(Color.parseColor("#333333"), defaults.mTitleFont.getColor())
        assertEquals(Color.WHITE, defaults.mBackground.color)
        // An unreadable border color falls back to the dark default; an unknown style to SQUARE_ROUNDED.
        val bad = GBIAPSettingsField(json("""{"borderColor":"nope","style":"round","background":{}}"""))
        assertEquals(Color.parseColor("#333333"), bad.mBorderColor)
        assertEquals(FieldStyle.SQUARE_ROUNDED, bad.mStyle)
        assertEquals(Color.TRANSPARENT, bad.mBackground.color)
        // "rounded" maps to ROUNDED, while "round" above matches no style and falls back.
        assertEquals(FieldStyle.ROUNDED, GBIAPSettingsField(json("""{"style":"rounded"}""")).mStyle)
    }

    @Test
    fun fieldSettingsFollowTheParsedSizeAndFont() {
        val field = GBSettingsField(json("""{"size":"large","font":{"color":"#112233"},"layout":"titlein","errorColor":"#FF0000",
            "iconLeft":{"color":"#00FF00"}}"""))
        assertEquals(FieldSize.LARGE, field.size)
        // The font size follows the default font for the parsed size, LARGE here.
        assertEquals(GBSettingsHelper.buildDefaultSettingsFont(FieldSize.LARGE).size, field.font.size)
        assertEquals(Color.parseColor("#112233"), field.font.getColor())
        // iconRight has no entry of its own and takes the font color; iconLeft keeps its own
        // green.
        assertEquals(Color.parseColor("#112233"), field.iconRight.color)
        assertEquals(Color.GREEN, field.iconLeft.color)
        assertEquals(GBSettingsField.FIELDS_TITLEIN, field.layout)
        assertEquals(Color.RED, field.errorColor)

        // The unknown size "huge" gives SMALL, and the missing layout and error color give TITLEUP
        // and the default error color.
        val defaults = GBSettingsField(json("""{"size":"huge"}"""))
        assertEquals(FieldSize.SMALL, defaults.size)
        assertEquals(GBSettingsField.FIELDS_TITLEUP, defaults.layout)
        assertEquals(GBSettingsHelper.DEFAULT_ERROR_COLOR, defaults.errorColor)

        // A color alone does not make an icon valid. Setting only iconLeftKey validates the left
        // icon and leaves the right one invalid.
        assertFalse(field.iconLeft.isValid())
        field.setIconsKey(iconLeftKey = "search")
        assertTrue(field.iconLeft.isValid())
        assertFalse(field.iconRight.isValid())
    }
}
