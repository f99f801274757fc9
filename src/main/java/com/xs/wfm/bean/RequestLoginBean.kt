/*
 * Mutable login input: username, password, code and tradeNo, all null by default.
 */
package com.xs.wfm.bean

data class RequestLoginBean(
    var username: String? = null,
    var password: String? = null,
    var code: String? = null,
    var tradeNo: String? = null
)
