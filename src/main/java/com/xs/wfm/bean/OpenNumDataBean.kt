/*
 * Two counts kept as strings: openNum and totalNum.
 */
package com.xs.wfm.bean

data class OpenNumDataBean(
    val openNum: String? = null,
    val totalNum: String? = null
)
