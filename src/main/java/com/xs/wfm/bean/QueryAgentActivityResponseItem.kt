/*
 * Carries one activity entry: nullable text fields, Long start and end times.
 */
package com.xs.wfm.bean

/**
 * Only isNormalItem can be reassigned; the last four fields default to empty strings, so callers
 * may omit them.
 */
data class QueryAgentActivityResponseItem(
    val acImageUrl: String?,
    val acName: String?,
    val acType: String?,
    val startTime: Long,
    val endTime: Long,
    val isJoin: String?,
    val id: String?,
    var isNormalItem: Int,
    val acNo: String? = "",
    val acTypeName: String? = "",
    val jumpToH5AcUrl: String? = "",
    val acStatus: String? = ""
)
