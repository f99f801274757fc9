/*
 * Holds two amounts as nullable text: a trade amount and a transfer amount.
 */
package com.xs.wfm.bean

data class TradeDataBean(
    val tradeAmount: String? = null,
    val transferAmount: String? = null
)
