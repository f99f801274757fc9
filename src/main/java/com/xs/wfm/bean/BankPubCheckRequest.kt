/*
 * Card check input: shop id, account holder, card number and bank number.
 */
package com.xs.wfm.bean

data class BankPubCheckRequest(
    val shopId: String? = null,
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankNo: String? = null
)
