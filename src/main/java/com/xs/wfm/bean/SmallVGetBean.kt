/*
 * Carries one optional shop id, null by default.
 */
package com.xs.wfm.bean

data class SmallVGetBean(
    val shopId: String? = null
)
