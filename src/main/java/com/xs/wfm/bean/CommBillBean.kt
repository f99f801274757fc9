package com.xs.wfm.bean

/**
 * <p/>
 * [代理商-账单信息]
 *
 */
data class CommBillBean(
    val billMonth: String?,
    val expenditure: String?,
    val income: String?,
    val day: BillDayBean?)
