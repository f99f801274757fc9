/*
 * Trade detail totals: trade amount, trade count and profit, kept as strings.
 */
package com.xs.wfm.bean

data class QueryTradePaymentDetailResponse(
    val tradeAmount: String? = null,
    val tradeCount: String? = null,
    val profit: String? = null
)
