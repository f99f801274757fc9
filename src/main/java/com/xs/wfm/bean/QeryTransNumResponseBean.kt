/*
 * Reply holding transNum and tradeAmount, both kept as nullable strings.
 */
package com.xs.wfm.bean

data class QeryTransNumResponseBean(
    val transNum: String? = null,
    val tradeAmount: String? = null
)
