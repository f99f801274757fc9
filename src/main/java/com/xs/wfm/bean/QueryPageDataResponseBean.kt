/*
 * One page of dated trade rows: a total count plus an item list.
 */
package com.xs.wfm.bean

data class QueryPageDataResponseBean(
    val total: Int? = null,
    val rows: List<QueryPageDataResponseResponseItemBean>? = null
)
