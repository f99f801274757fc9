package com.xs.wfm.base

/** Drops the user's data held in memory when the session ends. */
object DataCacheManager {
    fun clear() {
        XsConstant.AppConfig.apply {
            checkStatus = null
            hideNav = false
            mallShowSwitch = null
            userName = ""
            shopName = ""
            busContact = ""
            busPhone = ""
            email = ""
            orgName = ""
            orgType = ""
            actDate = 0
            recommendationCode = ""
            mLocation = LocationBean()
            posterList = ArrayList()
        }
    }
}
