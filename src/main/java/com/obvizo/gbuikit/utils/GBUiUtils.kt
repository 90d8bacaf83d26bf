package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.obvizo.gbuikit.styles.GBUIShape

object GBUiUtils {

    /** The shape's corner radius in pixels. */
    private fun radiusPx(context: Context?, shape: GBUIShape): Float {
        // Without a context the dp values are used as pixels, as at density 1.
        val density = context?.resources?.displayMetrics?.density ?: 1f
        // ROUNDED is 8 dp. CUSTOM takes the shape's radius in dp, so 12 dp at density 3 gives 36
        // px.
        return density * when (shape.type) {
            GBUIShape.ShapeType.SQUARE -> 0f
            GBUIShape.ShapeType.ROUNDED -> 8f
            GBUIShape.ShapeType.CUSTOM -> shape.radius.toFloat()
        }
    }

    /** The radius, in pixels, of a shape drawn inset pixels inside this one. */
    fun getInnerRadiusForShape(context: Context?, shape: GBUIShape, inset: Float): Float =
        maxOf(0f, radiusPx(context, shape) - inset)

    /** Clips a view to the shape; only the corners given true are rounded. */
    fun createShapeOutlineProvider(context: Context?, shape: GBUIShape, topLeft: Boolean, topRight: Boolean,
                                   bottomRight: Boolean, bottomLeft: Boolean): ViewOutlineProvider {
        // Computed once, when the provider is made, not on each outline request.
        val radius = radiusPx(context, shape)
        return object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Truncated toward zero for the integer bounds; the corners themselves keep the
                // exact float radius.
                val r = radius.toInt()
                // An outline has one radius: corners left square are grown out of the view.
                val left = if (topLeft || bottomLeft) 0 else -r
                val top = if (topLeft || topRight) 0 else -r
                val right = view.width + if (topRight || bottomRight) 0 else r
                val bottom = view.height + if (bottomLeft || bottomRight) 0 else r
                // For example, with only topLeft true the bounds are (0, 0, width + r, height +
                // r), so only the top-left corner shows rounded.
                outline.setRoundRect(left, top, right, bottom, radius)
            }
        }
    }
}
