/*
 * Card info record holding only an id and a status.
 */
package com.xs.wfm.bean

data class BankPubCardInfoBean(
    val id: String? = null,
    val status: String? = null
)
