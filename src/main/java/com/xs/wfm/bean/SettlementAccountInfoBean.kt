/*
 * Settlement bank account details plus a card status and reason; every field is nullable text that
 * defaults to null.
 */
package com.xs.wfm.bean

data class SettlementAccountInfoBean(
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankBranch: String? = null,
    val bankNo: String? = null,
    val settleCardStatus: String? = null,
    val reason: String? = null
)
