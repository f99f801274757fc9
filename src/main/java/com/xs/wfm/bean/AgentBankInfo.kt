/*
 * An agent's settlement account: type, holder, card number, bank, branch, bank number and reserved
 * mobile.
 */
package com.xs.wfm.bean

data class AgentBankInfo(
    val settleAccountType: String? = null,
    val accountName: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankBranch: String? = null,
    val bankNo: String? = null,
    val reservedMobile: String? = null
)
