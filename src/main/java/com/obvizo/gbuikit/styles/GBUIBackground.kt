package com.obvizo.gbuikit.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** A background of the given corner type and color; CUSTOM leaves the drawing to the caller. */
class GBUIBackground(val type: BackgroundType, val color: GBUIColor = GBUIColor(Color.TRANSPARENT)) {

    enum class BackgroundType { CUSTOM, SQUARE, SQUAREROUNDED, ROUNDED }

    fun createDrawable(context: Context): Drawable = GradientDrawable().apply {
        val density = context.resources.displayMetrics.density
        // Radii are in dp, scaled by density. For example, ROUNDED at density 2.0 gives 50 px.
        // SQUARE and CUSTOM both get square corners.
        cornerRadius = density * when (type) {
            BackgroundType.SQUAREROUNDED -> 5f
            BackgroundType.ROUNDED -> 25f
            else -> 0f
        }
        // Qualified so that inside apply this reads the background's GBUIColor, not the drawable's
        // own color property.
        setColor(this@GBUIBackground.color.color)
    }
}
