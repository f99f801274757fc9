/*
 * Pairs a notice id with a type; either one may be null.
 */
package com.xs.wfm.bean

data class MessageRequest(
        val noticeId:String?,
        val type:String?

)
