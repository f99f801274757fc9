/*
 * Holds the reset form's fields as LiveData and runs its three server calls through apiCall:
 * sending the SMS code, checking it, and resetting the password with phone, code and pwd1. A
 * successful send starts a 60-second countdown that publishes the seconds left once a second and
 * ends at 0. A failed send stops any running countdown.
 */
package com.xs.wfm.ui.login.forget

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CheckVerifyCodeRequest
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.net.XsApiRepository

/** Forgotten login password: SMS code to [phone], code check, then the new password [pwd1]. */
class ForgetPasswordModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val pwd1 = MutableLiveData<String>()
    val pwd2 = MutableLiveData<String>()

    //验证码倒计时（秒）
    val countDown = MutableLiveData<Int>()
    /**
     * Kept so that a new send or a stop can cancel the running timer.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * On success, any running timer is cancelled before a new one starts, so two quick sends do
     * not leave two timers writing countDown.
     */
    fun sendVerCodeWithType(
        onSuccess: () -> Unit,
        onError: (ErrorMessage) -> Unit,
        reqType: String = XsConstant.VerCodeType.AGENT_FORGET_PWD
    ) = apiCall(block = {
        repoRepository.sendVerCode(RequestSendVerCodeBean(phone.value, reqType))
    }, onError = {
        stopSignInCountdown()
        onError(it)
    }, onSuccess = {
        showToast("短信验证码发送成功", CustomToast.SUCCESS)
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds rounded down; for example, 59999 ms left shows 59.
                countDown.value = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                countDown.value = 0
            }
        }.start()
        onSuccess()
    })

    /**
     * Cancelling does not call onFinish, so the 0 is set here.
     */
    fun stopSignInCountdown() {
        countDownTimer?.cancel()
        countDown.value = 0
    }

    /**
     * Always checks against AGENT_FORGET_PWD, whatever type the send used.
     */
    fun checkVerifyCode(onSuccess: () -> Unit, onError: (ErrorMessage) -> Unit) = apiCall(block = {
        repoRepository.checkVerifyCode(
            CheckVerifyCodeRequest(phone.value, code.value, XsConstant.VerCodeType.AGENT_FORGET_PWD)
        )
    }, onError = onError, onSuccess = { onSuccess() })

    fun retPasswordByUserName(onSuccess: () -> Unit, onError: (ErrorMessage) -> Unit) = apiCall(block = {
        repoRepository.retPasswordByUserName(PasswordReset(phone.value, code.value, pwd1.value))
    }, onError = onError, onSuccess = { onSuccess() })
}
