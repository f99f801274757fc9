/*
 * Trade detail query for one shop and one date, paged by strings.
 */
package com.xs.wfm.bean

data class QueryTradePaymentDetailRequest(
    val shopId: String? = null,
    val tradeDate: String? = null,
    val page: String? = null,
    val rows: String? = null
)
