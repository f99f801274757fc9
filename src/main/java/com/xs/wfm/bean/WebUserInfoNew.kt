/*
 * Holds a user's id, name, phone and shop name, all nullable.
 */
package com.xs.wfm.bean

data class WebUserInfoNew(
    val userId: String?,
    val userName: String?,
    val userPhone: String?,
    val shopName: String?
)
