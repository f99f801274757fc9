/*
 * Code check input: mobile, code and type have no defaults but may be null.
 */
package com.xs.wfm.bean

data class CheckVerifyCodeRequest(
    val mobile: String?,
    val code: String?,
    val type: String?
)
