/*
 * Holds acNo, acName and a status for one entry, all nullable strings.
 */
package com.xs.wfm.bean

data class OpenActBean(
    val acNo: String? = null,
    val acName: String? = null,
    val status: String? = null
)
