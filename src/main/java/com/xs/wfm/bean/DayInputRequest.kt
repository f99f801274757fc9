/*
 * Start and end date strings bounding the daily input query.
 */
package com.xs.wfm.bean

data class DayInputRequest(
    val startDate: String? = null,
    val endDate: String? = null
)
