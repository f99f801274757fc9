/*
 * Verification detail for a shop: id, name, type, status and remark text.
 */
package com.xs.wfm.bean

data class QueryVerifyDetailInfoResponseBean(
    val shopId: String? = null,
    val shopName: String? = null,
    val shopType: String? = null,
    val status: String? = null,
    val remark: String? = null
)
