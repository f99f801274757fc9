/*
 * Bill detail figures: trade amount and count, settle amount and fee.
 */
package com.xs.wfm.bean

data class QueryBillDetailResponseBean(
    val tradeAmount: String? = null,
    val tradeCount: String? = null,
    val settleAmount: String? = null,
    val fee: String? = null
)
