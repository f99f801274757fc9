/*
 * Names one settle rate and lists its fees as strings.
 */
package com.xs.wfm.bean

data class MyStarSettleRate(
        val rateName:String?,
        val rateFee:List<String>?
)
