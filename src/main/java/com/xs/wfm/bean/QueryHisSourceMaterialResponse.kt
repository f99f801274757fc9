/*
 * A total count plus a read-only list of QuerySourceMaterialResponseItem rows.
 */
package com.xs.wfm.bean

data class QueryHisSourceMaterialResponse(
    val total: Int? = null,
    val rows: List<QuerySourceMaterialResponseItem>? = null
)
