/*
 * Pairs a rateFee with its rateName, both nullable Strings.
 */
package com.xs.wfm.bean

data class RateFeeTwoBean(
    val rateFee: String?,
    val rateName: String?
)
