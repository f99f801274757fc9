package com.xs.wfm.bean

/**
 * orgType "01" person / "02" company; checkStatus and companyStatus "00" = passed;
 * settleCard "1" = bound; settleCardStatus "0" none, "1" reviewing, "2" usable, "3" failed.
 */
data class AgentBasicInfoData(
    val orgType: String? = null,
    val checkStatus: String? = null,
    val settleCard: String? = null,
    val companyStatus: String? = null,
    val settleCardStatus: String? = null,
    val busPhone: String? = null,
    val orgName: String? = null,
    val orgNo: String? = null,
    val userName: String? = null,
    val busContact: String? = null,
    val email: String? = null,
    val recommendationCode: String? = null
)
