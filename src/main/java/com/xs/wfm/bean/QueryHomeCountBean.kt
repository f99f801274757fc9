/*
 * Holds six figures, each kept as a nullable String rather than a number.
 */
package com.xs.wfm.bean

data class QueryHomeCountBean(
    val tradeAmt: String?,
    val profitAmt: String?,
    val orgCount: String?,
    val shopCount: String?,
    val orgTotal: String?,
    val shopTotal: String?
)
