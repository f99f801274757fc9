package com.xs.wfm.webview

data class WebUserInfo(val userId: String?, val userName: String?, val userPhone: String?)
