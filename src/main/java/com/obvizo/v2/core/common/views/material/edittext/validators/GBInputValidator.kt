package com.obvizo.v2.core.common.views.material.edittext.validators

/** A rule a field's text must follow. */
interface GBInputValidator {
    fun isValid(text: String): Boolean
}
