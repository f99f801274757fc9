/*
 * Wraps a single nullable card number string.
 */
package com.xs.wfm.bean

data class CardNoBean(
    val cardNo: String? = null
)
