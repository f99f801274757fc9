/*
 * Password change input holding the old password and the new one.
 */
package com.xs.wfm.bean

data class ChangePasswordRequest(
    val oldPassword: String? = null,
    val newPassword: String? = null
)
