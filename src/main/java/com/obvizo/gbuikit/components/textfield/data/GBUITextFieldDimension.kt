package com.obvizo.gbuikit.components.textfield.data

/** Sizes of the UI kit's text fields. */
class GBUITextFieldDimension {
    /**
     * Declaration order gives SMALL ordinal 0 up to LARGE ordinal 2.
     */
    enum class FieldSize { SMALL, MEDIUM, LARGE }
}
