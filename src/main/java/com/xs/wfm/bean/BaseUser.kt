package com.xs.wfm.bean

/**
 * role "1" = salesman; userName is the login phone number.
 */
data class BaseUser(
    val role: String? = null,
    val orgLvl: String? = null,
    val merBusPicSwitch: String? = null,
    val userId: String? = null,
    val userName: String? = null
)
