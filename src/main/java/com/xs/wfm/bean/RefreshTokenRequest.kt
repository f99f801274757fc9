/*
 * Token refresh input carrying refresh_token and socpe, both nullable strings.
 */
package com.xs.wfm.bean

data class RefreshTokenRequest(
    val refresh_token: String? = null,
    val socpe: String? = null
)
