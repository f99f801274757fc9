/*
 * Payee bill query: shop, date range, and page and rows as strings.
 */
package com.xs.wfm.bean

data class QueryPayeeBillBean(
    val shopId: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val page: String? = null,
    val rows: String? = null
)
