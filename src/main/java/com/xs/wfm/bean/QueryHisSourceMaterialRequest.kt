/*
 * Paging input for the history material query, with page and rows as strings.
 */
package com.xs.wfm.bean

data class QueryHisSourceMaterialRequest(
    val page: String? = null,
    val rows: String? = null
)
