/*
 * Bill totals: the row total as an Int, amount and count as strings.
 */
package com.xs.wfm.bean

data class QueryPayeeBillResponseBean(
    val total: Int? = null,
    val totalAmount: String? = null,
    val totalCount: String? = null
)
