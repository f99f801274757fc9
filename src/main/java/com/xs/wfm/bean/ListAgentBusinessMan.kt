/*
 * Paged salesman list: a total count and rows of AgentBusinessMan.
 */
package com.xs.wfm.bean

data class ListAgentBusinessMan(
    val total: Int? = null,
    val rows: List<AgentBusinessMan>? = null
)
