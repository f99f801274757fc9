/*
 * Send-code input: the mobile number and a type string, neither with a default.
 */
package com.xs.wfm.bean

data class RequestSendVerCodeBean(
    val mobile: String?,
    val type: String?
)
