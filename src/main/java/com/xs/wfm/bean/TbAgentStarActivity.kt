package com.xs.wfm.bean

/**
 * showStatus "1" = show the upgrade dialog; rankStatus "1" promoted, "2" failed.
 */
data class TbAgentStarActivity(
    val showStatus: String? = null,
    val acNo: String? = null,
    val agentStarChangeLog: AgentStarChangeLog? = null
) {
    data class AgentStarChangeLog(
        val rankStatus: String? = null,
        val validLvl: String? = null,
        val awardAmount: String? = null
    )
}
