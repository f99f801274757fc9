/*
 * Holds home-screen statistics as strings: counts and trade amounts for today, yesterday and this
 * month, plus parallel salesman-scoped figures.
 */
package com.xs.wfm.bean

/**
 * The first eight properties are non-null and must be given at construction; the monthly, earnings
 * and org properties accept null.
 */
data class HomeStatisticsResponse(
    val agentCount: String,          //当前登录商户下的机构数量
    val merchantCount: String,       //商户
    val todayTotalTradeAmt: String,  //今日交易
    val yestTotalTradeAmt: String,   //昨日交易
    val salesmanTodayTotalTradeAmt: String,//salesman
    val salesmanYestTotalTradeAmt: String,//salesman
    val salesmanTodayMerchantCount: String, //salesman今日新增商户
    val salesmanYestMerchantCount: String,  //salesman昨日新增商户
    //昨日代理商收益
    val yesTerDayEarnings: String?,
    //本月交易
    val monthTotalTradeAmt: String?,
    val salesmanMonthTotalTradeAmt: String?,
    //本月新增商户
    val monthMerchantCount: String?,
    //salesman本月新增商户
    val salesmanMonthMerchantCount: String?,
    //本月收益
    val monthEarnings: String?,

    val orgName: String?,
    val orgTotal: String?,
    val shopTotal: String?
)
