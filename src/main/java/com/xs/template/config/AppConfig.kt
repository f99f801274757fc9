package com.xs.template.config

import com.xs.template.utils.SpHelper

/** The session and client details of the running app; the signed-in user's id and phone are the ones login saved in [SpHelper]. */
object AppConfig {
    var accessToken: String = ""
    var userId: String
        get() = SpHelper.getString("KEY_USERID")
        set(value) = SpHelper.saveValue("KEY_USERID", value)
    var userName: String = ""
    var userPhone: String
        get() = SpHelper.getString("user_phone")
        set(value) = SpHelper.saveValue("user_phone", value)
    var appKey: String = ""
    var clientName: String = ""
    var clientVersion: String = ""
    var clientInfo: String? = null

    fun release() {
        accessToken = ""
        userId = ""
        userName = ""
        userPhone = ""
    }
}
