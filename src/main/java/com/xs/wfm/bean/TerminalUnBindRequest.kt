/*
 * Holds a shop id and serial number pair, both optional text that default to null.
 */
package com.xs.wfm.bean

data class TerminalUnBindRequest(
    val shopId: String? = null,
    val sn: String? = null
)
