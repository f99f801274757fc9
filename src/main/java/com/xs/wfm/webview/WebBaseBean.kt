package com.xs.wfm.webview

/** Envelope of the JSON that the bridges hand to H5; null members are left out by Gson. */
data class WebBaseBean(val data: Any? = null, val address: Any? = null)
