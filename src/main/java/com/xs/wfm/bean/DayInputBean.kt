/*
 * One day's input amount and input count, both kept as strings.
 */
package com.xs.wfm.bean

data class DayInputBean(
    val inputAmount: String? = null,
    val inputCount: String? = null
)
