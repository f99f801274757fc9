/*
 * Pairs an optional shop id with an optional status string, both null by default.
 */
package com.xs.wfm.bean

data class SmallVBean(
    val shopId: String? = null,
    val status: String? = null
)
