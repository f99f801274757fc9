/*
 * Rotation chart entry: id, image url and jump url.
 */
package com.xs.wfm.bean

data class QueryRotationChartResponseBean(
    val id: String? = null,
    val imageUrl: String? = null,
    val jumpUrl: String? = null
)
