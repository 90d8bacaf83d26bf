/*
 * Rejects empty text and text made only of whitespace.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

class GBNotEmptyInputValidator : GBInputValidator {
    override fun isValid(text: String) = text.isNotBlank()
}
