/*
 * Settings row: a title plus display flags for centring, image, content and 12dp padding; content
 * defaults to empty.
 */
package com.xs.wfm.bean

data class ItemSettingBean(
    val settingTitle: String,
    val isTitleCenter: Boolean = false,
    val content: String? = "",
    val isShowImg: Boolean = true,
    val isShowContent: Boolean = false,
    val isShowPadding12Dp: Boolean = true
)
