/*
 * Merchant count and performance amount, both returned as strings.
 */
package com.xs.wfm.bean

data class PerformanceAmountResponse(
    val merchantCount: String? = null,
    val performanceAmount: String? = null
)
