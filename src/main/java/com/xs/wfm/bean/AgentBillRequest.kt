package com.xs.wfm.bean

/**
 * <p/>
 * [代理商账单记录-请求]
 *
 */
data class AgentBillRequest(
    val page: String?,
    val rows: String?,
    val billMonth: String? = null,
    val tradeType: String? = null,
    val inList: List<AcctTypeBean>? = null,
    val outList: List<AcctTypeBean>? = null
)
