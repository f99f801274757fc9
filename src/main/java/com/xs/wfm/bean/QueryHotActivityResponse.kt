/*
 * A total plus rows of QueryAgentActivityResponseItem for the hot activity list.
 */
package com.xs.wfm.bean

data class QueryHotActivityResponse(
    val total: Int? = null,
    val rows: List<QueryAgentActivityResponseItem>? = null
)
