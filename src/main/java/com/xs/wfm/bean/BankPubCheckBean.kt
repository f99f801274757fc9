/*
 * Check result: a status string plus an optional reason text.
 */
package com.xs.wfm.bean

data class BankPubCheckBean(
    val status: String? = null,
    val reason: String? = null
)
