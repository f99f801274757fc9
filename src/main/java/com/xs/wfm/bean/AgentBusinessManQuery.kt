/*
 * Paged salesman search: page must be passed, rows defaults to "10" and the name filter is
 * optional.
 */
package com.xs.wfm.bean

data class AgentBusinessManQuery(
    val page: String?,
    val rows: String? = "10",
    val bussinessManName: String? = null
)
