/*
 * Trade payment query: date type, date range, page and rows.
 */
package com.xs.wfm.bean

data class QueryTradePaymentRequest(
    val dateType: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val page: String? = null,
    val rows: String? = null
)
