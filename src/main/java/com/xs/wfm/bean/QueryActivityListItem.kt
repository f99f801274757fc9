/*
 * Groups two nullable activity totals with a non-null list of QueryAgentActivityResponseItem
 * entries.
 */
package com.xs.wfm.bean

data class QueryActivityListItem(
    val activityNum: String?,
    val activityProfitAmount: String?,
    val list: List<QueryAgentActivityResponseItem>
)
