/*
 * Holds acNo, acName and an isJoin flag, all as nullable strings.
 */
package com.xs.wfm.bean

data class HaveActBean(
    val acNo: String? = null,
    val acName: String? = null,
    val isJoin: String? = null
)
