/*
 * Holds one message-center notice, with every field kept as a nullable String.
 */
package com.xs.wfm.bean

data class MessageCenterBean(
        val type:String?,
        val id:String?,
        val noticeName:String?,
        val noticeContent:String?,
        val readType:String?,
        val startTime:String?
)
