package com.xs.wfm.bean

/**
 * type "2" = portrait side of the ID card, anything else = emblem side.
 */
data class IdentityBean(
    val type: String? = null,
    val imgBase64: String? = null
)
