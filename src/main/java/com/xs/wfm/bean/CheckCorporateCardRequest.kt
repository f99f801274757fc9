/*
 * Corporate card check input: holder, card number, bank name, bank and parent bank numbers, and
 * branch.
 */
package com.xs.wfm.bean

data class CheckCorporateCardRequest(
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankNo: String? = null,
    val parentBankNo: String? = null,
    val bankBranch: String? = null
)
