package com.xs.wfm.bean

/**
 * createTime is epoch milliseconds as text.
 */
data class QuerySourceMaterialResponseItem(
    val id: String? = null,
    val orgId: String? = null,
    val materialContent: String? = null,
    val picturePath: String? = null,
    val createTime: String = ""
)
