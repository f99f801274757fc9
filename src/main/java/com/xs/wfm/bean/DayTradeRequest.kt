/*
 * Start and end date strings bounding the daily trade query.
 */
package com.xs.wfm.bean

data class DayTradeRequest(
    val startDate: String? = null,
    val endDate: String? = null
)
