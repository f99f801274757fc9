/*
 * Holds a date type and a date, both optional text and null by default.
 */
package com.xs.wfm.bean

data class getDayOrMonthTotalBean(
    val dateType: String? = null,
    val date: String? = null
)
