/*
 * Carries four nullable string switch flags, and any of them may be null.
 */
package com.xs.wfm.bean

data class OneKeyLoginSwitchBean(
    val flashFlag: String?,//	是否开启闪验
    val mallShowSwitch: String?,//是否展示商城按钮
    val garySwitch: String?,//是否一键登录h5灰度
    val vasShowSwitch: String?// 是否展示增值按钮
)
