/*
 * Password reset input: phone, verification code and the new password.
 */
package com.xs.wfm.bean

data class PasswordReset(
    val phone: String? = null,
    val code: String? = null,
    val password: String? = null
)
