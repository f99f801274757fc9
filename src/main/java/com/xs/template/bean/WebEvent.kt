package com.xs.template.bean

/** An EventBus event for the web page: code 0 calls back into the page with [data], 1 reloads it. */
data class WebEvent(val code: Int, val data: String? = null)
