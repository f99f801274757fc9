/*
 * Generic reply carrying a status string and a message.
 */
package com.xs.wfm.bean

data class CommonRspBean(
    val status: String? = null,
    val message: String? = null
)
