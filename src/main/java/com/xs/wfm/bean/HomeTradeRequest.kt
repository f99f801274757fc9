/*
 * Home trade query carrying only a dateType string, null by default.
 */
package com.xs.wfm.bean

data class HomeTradeRequest(
    val dateType: String? = null
)
