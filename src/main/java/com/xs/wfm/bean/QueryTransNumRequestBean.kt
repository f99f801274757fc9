/*
 * Start and end date strings bounding the transaction number query.
 */
package com.xs.wfm.bean

data class QueryTransNumRequestBean(
    val startDate: String? = null,
    val endDate: String? = null
)
