/*
 * Wraps one optional shop id, null by default, for a request.
 */
package com.xs.wfm.bean

data class ShopIdRequest(
    val shopId: String? = null
)
