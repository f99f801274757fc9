/*
 * Holds a terminal serial number, its shop, bind time and status, all nullable text.
 */
package com.xs.wfm.bean

data class TerminalBindBean(
    val sn: String? = null,
    val shopId: String? = null,
    val bindTime: String? = null,
    val status: String? = null
)
