package com.obvizo.gbuikit.styles

/** A shape: square corners, rounded ones, or a custom corner radius in dp. */
class GBUIShape(val type: ShapeType, val radius: Int) {
    /**
     * The radius is read only for CUSTOM. SQUARE and ROUNDED ignore it.
     */
    enum class ShapeType { SQUARE, ROUNDED, CUSTOM }
}
