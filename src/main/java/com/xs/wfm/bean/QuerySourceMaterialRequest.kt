/*
 * Paging input for the material query: page and rows as strings.
 */
package com.xs.wfm.bean

data class QuerySourceMaterialRequest(
    val page: String? = null,
    val rows: String? = null
)
