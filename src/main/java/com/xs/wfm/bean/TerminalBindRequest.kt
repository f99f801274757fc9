/*
 * Holds a shop id, a new serial number and a previous serial number, each optional and null by
 * default.
 */
package com.xs.wfm.bean

data class TerminalBindRequest(
    val shopId: String? = null,
    val sn: String? = null,
    val oldSn: String? = null
)
