/*
 * Describes one star level: its type, profit terms, amount and merchant ranges, and two
 * settle-rate lists.
 */
package com.xs.wfm.bean

/**
 * Ratio and range bounds are Strings, so callers must parse them for numbers. Both settleRate
 * fields hold Lists, not Maps.
 */
data class MyStarSettleRateBean(
        val starLvl:String?,
        val starName:String?,
        val type:String?,
        val typeName:String?,
        val profitType:String?,
        val profitRatio:String?,
        val amountStart:String?,
        val amountEnd:String?,
        val merchantStart:String?,
        val merchantEnd:String?,
        val settleRateMap:List<MyStarSettleRate>?,
        val settleRateTwoMap:List<MyStarSettleRateNew>?

)
