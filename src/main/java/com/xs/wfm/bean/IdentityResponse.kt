package com.xs.wfm.bean

/**
 * validity reads "yyyy.MM.dd-yyyy.MM.dd".
 */
data class IdentityResponse(
    val cardUrl: String? = null,
    val idNo: String? = null,
    val idName: String? = null,
    val address: String? = null,
    val validity: String? = null
)
