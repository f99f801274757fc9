package com.xs.wfm.bean

/**
 * achievementType "1" direct, "2" team, "3" recommended providers.
 */
data class AchievementQueryTotalDetailResponseItem(
    val achievementType: String? = null,
    val tradeAmount: String? = null,
    val tradeCount: String? = null,
    val profit: String? = null
)
