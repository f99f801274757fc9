/*
 * Per-date row: trade amount, trade count and merchant count, all as strings.
 */
package com.xs.wfm.bean

data class QueryPageDataResponseResponseItemBean(
    val date: String? = null,
    val tradeAmount: String? = null,
    val tradeCount: String? = null,
    val merchantCount: String? = null
)
