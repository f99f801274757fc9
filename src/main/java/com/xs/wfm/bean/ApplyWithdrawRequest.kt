/*
 * Withdrawal application carrying the amount and the password as nullable strings.
 */
package com.xs.wfm.bean

data class ApplyWithdrawRequest(
    val amount: String? = null,
    val password: String? = null
)
