/*
 * On confirm, three checks run in order: both passwords present, the repeat matching, and the new
 * password matching XsConstant.RegexRule.regex. The first failure shows its toast. Then
 * checkOldPassword runs, and only when it succeeds is updatePasswordByUserName sent with the same
 * request; the screen then closes.
 */
package com.xs.wfm.ui.setting.password

import com.talnevel.utilslib.tools.URegexUtils
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.net.XsApiRepository
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_change_password.*

/** 修改登录密码: the old password (checked first) and the new one twice. */
class ChangePasswordActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()

    override fun bindLayout(): Int = R.layout.activity_change_password

    override fun initView() {
        setTitleText(getString(R.string.setting_change_login_pwd))
        tv_sure.click {
            val oldPassword = etOldPassword.takeTextWithOutSpace()
            val newPassword = etNewPassword.takeTextWithOutSpace()
            when {
                oldPassword.isEmpty() || newPassword.isEmpty() -> showToast("请输入密码", CustomToast.INFO)
                newPassword != etNewPasswordTwo.takeTextWithOutSpace() -> showToast("密码不一致", CustomToast.INFO)
                // Only the new password is checked against the rule. The old one only has to be
                // non-empty.
                !URegexUtils.isMatch(XsConstant.RegexRule.regex, newPassword) ->
                    showToast("密码8-20位，字母数字和符号3种组合", CustomToast.INFO)
                else -> apiCall(block = { repoRepository.checkOldPassword(ChangePasswordRequest(oldPassword, newPassword)) }) {
                    apiCall(block = {
                        repoRepository.updatePasswordByUserName(ChangePasswordRequest(oldPassword, newPassword))
                    }) {
                        showToast("修改成功", CustomToast.SUCCESS)
                        finish()
                    }
                }
            }
        }
    }
}
