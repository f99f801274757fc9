/*
 * One bank card entry: holder name, card number, bank name and code, card type and reserved
 * mobile.
 */
package com.xs.wfm.bean

data class BankCardListResponse(
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankCode: String? = null,
    val cardType: String? = null,
    val reservedMobile: String? = null
)
