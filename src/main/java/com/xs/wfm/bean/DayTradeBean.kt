/*
 * Trade amount and trade count for a day, both kept as strings.
 */
package com.xs.wfm.bean

data class DayTradeBean(
    val tradeAmount: String? = null,
    val tradeCount: String? = null
)
