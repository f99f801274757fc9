/*
 * One notice: id, name, content and start time, all as strings.
 */
package com.xs.wfm.bean

data class NoticeInfoListResponseBean(
    val id: String? = null,
    val noticeName: String? = null,
    val noticeContent: String? = null,
    val startTime: String? = null
)
