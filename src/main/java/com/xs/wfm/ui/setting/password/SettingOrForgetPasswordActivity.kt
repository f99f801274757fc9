/*
 * Sets up one form for three modes from the type extra, defaulting to 1 when the extra is absent.
 * Modes 1 and 2 hide the old password and use an SMS code sent to the phone stored under
 * "user_phone"; mode 3 hides the code row. Confirm validates the fields, sends either a change
 * with the old password or a reset with phone and code, then closes. onDestroy stops the countdown
 * that drives the code button.
 */
package com.xs.wfm.ui.setting.password

import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.ext.toPhoneNumberShow
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.login.forget.ForgetPasswordModel
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_setting_or_forget_password.*

/**
 * Withdraw password by KEY_SETTING_OR_FORGET_PASSWORD_TYPE: 1 set and 2 forgotten (SMS code to the
 * login phone), 3 change (old password).
 */
class SettingOrForgetPasswordActivity : UenLoadingActivity() {
    companion object {
        const val KEY_TYPE = "KEY_SETTING_OR_FORGET_PASSWORD_TYPE"
    }

    private val repoRepository = XsApiRepository()
    private lateinit var viewModel: ForgetPasswordModel

    override fun bindLayout(): Int = R.layout.activity_setting_or_forget_password

    override fun initView() {
        val type = intent.getIntExtra(KEY_TYPE, 1)
        setTitleText(getString(when (type) {
            2 -> R.string.setting_forget_money_pwd
            3 -> R.string.setting_change_money_pwd
            else -> R.string.setting_set_money_pwd
        }))
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ForgetPasswordModel::class.java)
        viewModel.phone.value = SpHelper.getString("user_phone")
        if (type == 3) llCode.hide() else etOldPassword.hide()
        tvPhoneHint.text = "短信验证码将发送至 ${viewModel.phone.value.toPhoneNumberShow()}"
        tvRecviedCode.click {
            // Type 1 requests the setting code type, and any other type requests the forget code
            // type.
            viewModel.sendVerCodeWithType({}, {}, if (type == 1) XsConstant.VerCodeType.AGENT_SETTING_WITHDRAW_PWD
            else XsConstant.VerCodeType.AGENT_FORGET_WITHDRAW_PWD)
        }
        viewModel.countDown.observe(this) {
            // With 1 to 59 seconds left, the button is disabled and shows the count; for example,
            // 45 gives "45 s重新获取". At 0 it is enabled again with the plain label.
            tvRecviedCode.isEnabled = it !in 1..59
            tvRecviedCode.text = if (it in 1..59) "${it} s重新获取" else "获取验证码"
        }
        tv_sure.click {
            val password = etNewPassword.takeTextWithOutSpace()
            val code = etScanCode.takeTextWithOutSpace()
            val oldPassword = etOldPassword.takeTextWithOutSpace()
            when {
                // Only mode 3 needs the old password, and only modes 1 and 2 need the code. Both
                // checks run before the match check.
                password.isEmpty() || (type == 3 && oldPassword.isEmpty()) -> showToast("请输入密码", CustomToast.INFO)
                type != 3 && code.isEmpty() -> showToast("请输入验证码", CustomToast.INFO)
                password != etNewPasswordTwo.takeTextWithOutSpace() -> showToast("密码不一致", CustomToast.INFO)
                else -> apiCall(block = {
                    if (type == 3) repoRepository.updateWithPwdByUserName(ChangePasswordRequest(oldPassword, password))
                    else repoRepository.retWithDrawPwdByUserName(PasswordReset(viewModel.phone.value, code, password))
                }) {
                    showToast("设置成功", CustomToast.SUCCESS)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the model's countdown when the screen is destroyed.
        viewModel.stopSignInCountdown()
    }
}
