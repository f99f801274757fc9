package com.xs.wfm.bean

/**
 * @Description 活动查询
 */
data class QueryActivityListRequestBean(
    val actDate: Int,
    val orgId: Int
)
