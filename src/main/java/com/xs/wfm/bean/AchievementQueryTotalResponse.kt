/*
 * Achievement totals kept as strings: trade amount, trade count, profit, active amount and active
 * count.
 */
package com.xs.wfm.bean

data class AchievementQueryTotalResponse(
    val tradeAmount: String? = null,
    val tradeCount: String? = null,
    val profit: String? = null,
    val activeAmount: String? = null,
    val activeCount: String? = null
)
