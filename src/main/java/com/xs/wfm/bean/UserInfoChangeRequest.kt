/*
 * Holds a business contact, phone and email, each optional text and null by default.
 */
package com.xs.wfm.bean

data class UserInfoChangeRequest(
    val busContact: String? = null,
    val busPhone: String? = null,
    val email: String? = null
)
