/*
 * Login binding input: code, mobile, orgId and type, none with a default.
 */
package com.xs.wfm.bean

data class RequestLoginBind(
    val code: String?,
    val mobile: String?,
    val orgId: String?,
    val type: String?
)
