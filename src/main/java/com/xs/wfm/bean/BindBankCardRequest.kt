/*
 * Card binding data: card number, bank name and code, bank and parent bank numbers, branch,
 * reserved mobile and card image url.
 */
package com.xs.wfm.bean

data class BindBankCardRequest(
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankCode: String? = null,
    val bankNo: String? = null,
    val parentBankNo: String? = null,
    val bankBranch: String? = null,
    val reservedMobile: String? = null,
    val cardUrl: String? = null
)
