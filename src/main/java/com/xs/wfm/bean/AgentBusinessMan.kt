package com.xs.wfm.bean

/**
 * userName is the salesman's phone number; remark is filled in before unbinding.
 */
data class AgentBusinessMan(
    val id: String? = null,
    val bussinessManName: String? = null,
    val userName: String? = null,
    val bindTime: String? = null,
    var remark: String? = null
)
