/*
 * Salesman counts kept as strings: new, total and unbind.
 */
package com.xs.wfm.bean

data class SalesManCollect(
    val newCount: String? = null,
    val totalCount: String? = null,
    val unbindCount: String? = null
)
