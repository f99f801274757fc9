/*
 * Parameters for the achievement total query: a day count and a type, both optional integers.
 */
package com.xs.wfm.bean

data class AchievementQueryTotalRequest(
    val days: Int? = null,
    val type: Int? = null
)
