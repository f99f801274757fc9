/*
 * Paged query parameters: a date type, an optional date range, a page number and a row count.
 */
package com.xs.wfm.bean

data class SelectDeviceBindRequestBean(
    val dateType: Int,
    val startDate: String?,
    val endDate: String?,
    val page: Int,
    val rows: Int
)
