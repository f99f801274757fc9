/*
 * Revocation status query carrying only the shop id.
 */
package com.xs.wfm.bean

data class RevocationStatusRequestBean(
    val shopId: String? = null
)
