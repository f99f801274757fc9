package com.xs.wfm.bean

/**
 * expires_in is in seconds; bindFlag "0" means no phone is bound yet.
 */
data class LoginResultBean(
    val access_token: String? = null,
    val refresh_token: String? = null,
    val scope: String? = null,
    val expires_in: String? = null,
    val bindFlag: String? = null,
    val orgId: String? = null,
    val role: String? = null
)
