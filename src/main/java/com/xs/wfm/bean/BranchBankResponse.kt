/*
 * One page of a branch lookup: a total count plus rows, each a nested BranchBank holding a bank
 * number, a name and a parent bank number.
 */
package com.xs.wfm.bean

data class BranchBankResponse(
    val total: Int? = null,
    val rows: List<BranchBank>? = null
) {
    data class BranchBank(
        val bankNo: String? = null,
        val bankName: String? = null,
        val parentBankNo: String? = null
    )
}
