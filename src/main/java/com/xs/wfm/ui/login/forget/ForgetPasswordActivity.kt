/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * and submits it for checking. Two text watchers and a countdown observer share the state of the
 * "get code" label. The watchers enable the next button once both fields hold text. The observer
 * disables the label while a countdown of 1 to 59 seconds is running. A code the view model
 * accepts opens ForgetPasswordV2Activity with the code and phone, and this screen finishes.
 */
package com.xs.wfm.ui.login.forget

import android.text.Editable
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CommonTextWatcher
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_forget_password.*
import org.jetbrains.anko.startActivity

/**
 * 忘记密码
 */
class ForgetPasswordActivity : UenLoadingActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_forget_password
    }

    /**
     * Assigned in initView; onDestroy also relies on it to stop the countdown.
     */
    private lateinit var viewModel: ForgetPasswordModel
    /**
     * 手机号输入框监听
     */
    private val customTextWatcher = object : CommonTextWatcher {

        override fun afterTextChanged(s: Editable?) {

            //提示是否手机号可使用
            tv_next.isEnabled = takeTextWithOutSpace(etPhone).isNotEmpty() &&
                    takeTextWithOutSpace(etScanCode).isNotEmpty()
            // The label's enabled state is set only by the countdown observer, so while a
            // countdown runs it stays grey whatever is typed.
            if (!tvRecviedCode.isEnabled) {
                tvRecviedCode.setTextColor(resources.getColor(com.xs.template.R.color.cB8B8B8))
            } else {
                // The formatter inserts spaces, so "123 4567 8901" has 11 characters after
                // stripping, and the label turns to the main button colour.
                if (takeTextWithOutSpace(etPhone).length == 11) {
                    tvRecviedCode.setTextColor(resources.getColor(R.color.cMainButton))
                } else {
                    tvRecviedCode.setTextColor(resources.getColor(com.xs.template.R.color.cB8B8B8))
                }
            }
        }
    }

    /**
     * The code field only affects the next button, which needs both fields filled in.
     */
    private val customPasswordTextWatcher = object : CommonTextWatcher {

        override fun afterTextChanged(s: Editable?) {
            tv_next.isEnabled = takeTextWithOutSpace(etPhone).isNotEmpty() &&
                    takeTextWithOutSpace(etScanCode).isNotEmpty()
        }
    }

    override fun initView() {
        // set title
        setTitleText("忘记密码")

        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            ForgetPasswordModel::class.java
        )

        //手机号格式化
        EditFormatUtil.phoneNumAddSpace(etPhone)
        etPhone.addTextChangedListener(customTextWatcher)
        etScanCode.addTextChangedListener(customPasswordTextWatcher)

        // sent verification code
        tvRecviedCode.click {
            viewModel.phone.value = takeTextWithOutSpace(etPhone)
            // checkPhone tests the value just stored in viewModel.phone, and a code is requested
            // only when it passes.
            if (checkPhone(viewModel.phone.value as String)) {
                viewModel.sendVerCodeWithType({}, {}, XsConstant.VerCodeType.AGENT_FORGET_PWD)
            }
        }

        viewModel.countDown.observeForever(object : Observer<Int> {
            override fun onChanged(seconds: Int?) {
                // Only values from 1 to 59 count as counting down. For example, 30 shows "30
                // s重新获取" and disables the label, while null, 0 or 60 restore "获取验证码".
                if (seconds != null && seconds > 0 && seconds < 60) {
                    tvRecviedCode.isEnabled = false
                    tvRecviedCode.text = "${seconds} s重新获取"
                    tvRecviedCode.setTextColor(resources.getColor(com.xs.template.R.color.cB8B8B8))
                } else {
                    tvRecviedCode.isEnabled = true
                    tvRecviedCode.text = "获取验证码"
                    // With an empty phone field the colour is left as it was, so the label keeps
                    // whatever colour it last had.
                    if (takeTextWithOutSpace(etPhone).isNotEmpty()) {
                        tvRecviedCode.setTextColor(resources.getColor(R.color.cMainButton))
                    }
                }
            }
        })

        tv_next.click {
            viewModel.phone.value = takeTextWithOutSpace(etPhone)
            viewModel.code.value = takeTextWithOutSpace(etScanCode)
            // The failure callback is empty, so a rejected code keeps the user on this screen.
            viewModel.checkVerifyCode({
                //跳转到忘记密码第二步
                startActivity<ForgetPasswordV2Activity>(
                    Pair("code", etScanCode.text.trim().toString()),
                    Pair("phone", takeTextWithOutSpace(etPhone))
                )
                finish()
            }, {})
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown in the view model when this screen is destroyed.
        viewModel.stopSignInCountdown()
    }
}
