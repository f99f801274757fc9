package com.xs.wfm.webview

data class WebTokenBean(val token: String?)
