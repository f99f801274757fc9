/*
 * Bill detail query keyed by shop id and trade date.
 */
package com.xs.wfm.bean

data class QueryBillDetailBean(
    val shopId: String? = null,
    val tradeDate: String? = null
)
