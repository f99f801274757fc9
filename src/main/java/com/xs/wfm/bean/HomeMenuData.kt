package com.xs.wfm.bean

/**
 * menuLocalIcon is only set for the client-side "更多" entry; menuStatus "1" opens menuLink.
 */
data class HomeMenuData(
    val menuName: String? = null,
    val menuIcon: String? = null,
    val menuLocalIcon: Int? = null,
    val menuStatus: String? = null,
    var menuLink: String? = null
)
