/*
 * Names a rate and holds its RateFeeTwoBean entries, used by settleRateTwoMap.
 */
package com.xs.wfm.bean

data class MyStarSettleRateNew(
        val rateName:String?,
        val rateFeeTwo:List<RateFeeTwoBean>?
)
