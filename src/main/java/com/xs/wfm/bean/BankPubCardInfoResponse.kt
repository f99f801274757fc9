/*
 * Stored card details: id, holder, card number, bank name, bank number and branch.
 */
package com.xs.wfm.bean

data class BankPubCardInfoResponse(
    val id: String? = null,
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankNo: String? = null,
    val bankBranch: String? = null
)
