package com.xs.wfm.bean

/**
 * Only tradeDate is sent, as a GET query parameter.
 */
data class AchievementQueryTotalDetailRequest(
    val tradeDate: String? = null
)
