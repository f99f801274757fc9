package com.xs.wfm.ui.main.userinfo

/**
 * 业务员个人信息: 与账户信息同一页面, 只读
 */
class SalesmanUserInfoActivity : UserInfoActivity() {
    override val editable = false
}
