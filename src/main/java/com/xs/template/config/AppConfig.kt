package com.xs.template.config

/** The session and client details of the running app, kept in memory. */
object AppConfig {
    var accessToken: String = ""
    var userId: String = ""
    var userName: String = ""
    var userPhone: String = ""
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
