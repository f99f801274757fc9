/*
 * Pre-withdrawal figures: amount, fee and actual amount, kept as strings.
 */
package com.xs.wfm.bean

data class PreWithdrawBean(
    val amount: String? = null,
    val fee: String? = null,
    val actualAmount: String? = null
)
