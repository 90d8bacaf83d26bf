package com.obvizo.gbuikit.styles

/** A color of the UI kit. */
class GBUIColor(val color: Int)
