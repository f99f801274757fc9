package com.xs.wfm.bean

import java.io.Serializable

/**
 * Passed to SettlementAccountInfoResultActivity as an Intent extra, hence Serializable.
 */
data class CheckCorporateCardBean(
    val status: String? = null,
    val reason: String? = null
) : Serializable
