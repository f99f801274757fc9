/*
 * Binding input that pairs a shop id with an sn value.
 */
package com.xs.wfm.bean

data class OpenBindBrushCardRequest(
    val shopId: String? = null,
    val sn: String? = null
)
