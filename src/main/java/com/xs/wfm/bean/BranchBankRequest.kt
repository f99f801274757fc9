/*
 * Branch lookup filters: parent bank number, bank name, province and city.
 */
package com.xs.wfm.bean

data class BranchBankRequest(
    val parentBankNo: String? = null,
    val bankName: String? = null,
    val province: String? = null,
    val city: String? = null
)
