/*
 * Agent organisation identity: ids, name, type, login user name and business phone.
 */
package com.xs.wfm.bean

data class AgentInfoBean(
    val orgId: String? = null,
    val orgNo: String? = null,
    val orgName: String? = null,
    val orgType: String? = null,
    val userName: String? = null,
    val busPhone: String? = null
)
