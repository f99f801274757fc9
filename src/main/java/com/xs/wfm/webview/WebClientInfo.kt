package com.xs.wfm.webview

data class WebClientInfo(
    val clientVersion: String?,
    val clientType: String?,
    val clientName: String?,
    val deviceId: String?,
    val clientInfo: String?
)
