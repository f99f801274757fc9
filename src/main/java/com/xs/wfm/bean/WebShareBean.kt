/*
 * Carries nullable share details: type, source, link, titles, icon path and callback.
 */
package com.xs.wfm.bean

data class WebShareBean(
    val type: String?,
    val src: String?,
    val url: String?,  //url
    val title: String?,
    val subtitle: String?, //副标题
    val iconUrl: String?, //icon网络路径
    val callback: String?
)
