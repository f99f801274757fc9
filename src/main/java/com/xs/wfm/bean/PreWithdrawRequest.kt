/*
 * Carries only the amount string for the pre-withdrawal call.
 */
package com.xs.wfm.bean

data class PreWithdrawRequest(
    val amount: String? = null
)
