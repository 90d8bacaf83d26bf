package com.obvizo.v2.core.common.utils

import java.util.regex.Pattern

/**
 * isStringValid rejects "   " while isStringNonNull accepts it; both reject null and "".
 */
object Utils {

    /** True for a string holding something other than whitespace. */
    fun isStringValid(value: String?): Boolean = !value.isNullOrBlank()

    /** True for a non-null, non-empty string. */
    fun isStringNonNull(value: String?): Boolean = !value.isNullOrEmpty()

    /** The whole value matches the pattern, letters in any case. */
    fun isRegexValid(value: String?, regex: String): Boolean =
        value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches()

    /**
     * null gives false. Any whitespace counts, including tabs and line breaks.
     */
    fun containsWhiteSpace(value: String?): Boolean = value != null && value.any { it.isWhitespace() }
}
