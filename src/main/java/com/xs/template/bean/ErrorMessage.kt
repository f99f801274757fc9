/*
 * A failed request's code and the content shown to the user for it.
 */
package com.xs.template.bean

data class ErrorMessage(val code: String? = null, val content: String? = null)
