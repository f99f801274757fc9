package com.xs.wfm.bean

/**
 * Also sent back as the body of the rate update calls.
 */
data class RateInfoResponse(
    val shopId: String? = null,
    val creditCardRate: String? = null,
    val debitCardRate: String? = null,
    val debitCardMax: String? = null
)
