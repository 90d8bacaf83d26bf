package com.obvizo.v2.core.common.views.buttons

import android.graphics.Color
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsButton

/** Styles a button from its settings. */
class GBButtonGlobalStyleHelper private constructor(private val button: GBButton) {

    companion object {
        /**
         * Each call wraps the button in a new helper, which holds nothing but the button.
         */
        fun startHelperButton(button: GBButton) = GBButtonGlobalStyleHelper(button)
    }

    /** Level 1 is a filled button; a higher level is a text-only button in the background color. */
    fun styleButtonWithLevel(level: Int, settings: GBSettingsButton) {
        // Only exactly 1 is filled; 0 and negative levels also get the text-only style.
        if (level == 1) {
            button.setTextColor(settings.textColor)
            button.background = UiUtils.createStyledBackground(button.context, settings.backgroundColor, settings.gradient, true, settings.style)
        } else {
            button.setTextColor(settings.backgroundColor)
            button.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
