/*
 * One performance detail row: trade date, trade amount and profit.
 */
package com.xs.wfm.bean

data class QueryPerformanceDetailListResponse(
    val tradeDate: String? = null,
    val tradeAmount: String? = null,
    val profit: String? = null
)
