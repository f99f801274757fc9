/*
 * Gives the registration flag, mobile and trade number, all as nullable Strings.
 */
package com.xs.wfm.bean

data class MobileQueryResponse(
        val isRegister: String?,
        val mobile: String?,
        val tradeNo: String?
)
