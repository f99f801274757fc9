package com.xs.wfm.bean

/**
 * @Description  countType 首页工作数统计
 */
data class QueryHomeCountRequest(
    val countType: String?
)
