package com.xs.wfm.bean

/**
 * Amounts are Strings, so parse before numeric checks; ifShow and the last three fields allow
 * null.
 */
data class OrgAccountBalanceData(
    val pubWithDrawMax: String,//		公户最高提现金额
    val pubWithDrawMin: String,//		公户最低提现金额
    val priWithDrawMin: String,//	私户最低提现金额
    val priWithDrawMax: String,//		私户最高提现金额
    val invoiceFlag: String,//是否开发票
    val ifShow: String?,// 是否展示上月未提现
    val availableBalance: String,//		可提现余额
    val balance: String,//		总余额
    val withdrawnBalance: String?,//累计提现
    val withdrawAmountTotal: String?,//总提现金额
    val frozenAmount: String?//		冻结金额
)
