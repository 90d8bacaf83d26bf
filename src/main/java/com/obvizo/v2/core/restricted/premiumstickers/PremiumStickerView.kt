/*
 * Shows the premium sticker string in white, with a setter that turns an alignment word into
 * gravity.
 */
package com.obvizo.v2.core.restricted.premiumstickers

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.obvizo.sacredheartclon.R

/** The "Premium" label of a subscription-only item. */
class PremiumStickerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    init {
        setText(R.string.premium_sticker)
        setTextColor(Color.WHITE)
    }

    /** "center", "right", else left. */
    fun setAlignment(alignment: String) {
        // Vertical centering is kept for every alignment; any other word, including "Center" or
        // "RIGHT" in another case, aligns to the start.
        gravity = Gravity.CENTER_VERTICAL or when (alignment) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
    }
}
