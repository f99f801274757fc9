package com.xs.wfm.bean

/**
 * <p/>
 * [代理商账单记录]
 *
 */
data class BillDayBean(
    val billMonth: String?,
    val tradeAmount: String?,
    val tradeTime: String?,
    val tradeType: String?,
    val direction: String?,
    val tradeTypeName: String?,
    val imageUrl: String?,
    val tradeResult: String?,
    val tradeResultName: String?
)
