package com.xs.wfm.bean

/**
 * One month of bills; a month split across pages comes back once per page.
 */
data class AgentBillBean(
    val billMonth: String? = null,
    val expenditure: String? = null,
    val income: String? = null,
    val agentBillList: List<BillDayBean>? = null
)
