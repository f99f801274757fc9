package com.xs.wfm.bean

/**
 * <p/>
 * [代理商返回业绩相关返回]
 *
 */
data class AchievementQueryTotalDetailResponse(
    val totalTradeAmount: String?,
    val totalTradeCount: String?,
    val totalProfit: String?,
    val achieveList: List<AchievementQueryTotalDetailResponseItem>?,
    val actList: List<TbActTransAwardTransfer>
)
