/*
 * Drives phone verification and phone-number change. It sends an SMS code to the stored phone or
 * to a new one, checks the first code, and resets the number, each through apiCall on
 * XsApiRepository with caller callbacks. Each send flow has its own 60-second countdown that
 * publishes whole remaining seconds through LiveData. The remaining milliseconds live in companion
 * fields, so a new instance's init resumes a countdown left running by an earlier instance.
 */
package com.xs.wfm.ui.setting

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.bean.CheckVerifyCodeRequest
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.ResetPhoneNoRequest
import com.xs.wfm.net.XsApiRepository

class VerifyPhoneViewModel : BaseViewModel() {

    companion object {
        // 剩余倒计时（毫秒），-1 表示未在倒计时
        var countValue: Long = -1
            set(value) {
                // Storing 0 turns into -1, so a count that reached zero reads as not counting; any
                // other value is kept as given.
                field = if (value == 0L) -1
                else value
            }

        /**
         * The same sentinel rule as countValue, for the new-phone countdown.
         */
        var countValue1: Long = -1
            set(value) {
                field = if (value == 0L) -1
                else value
            }
    }

    /**
     * This instance's timer; a new instance starts with null, which lets a resumed countdown pass
     * the start guard.
     */
    var countDownTimeUnit: CountDownTimer? = null

    var countDownTimeUnit1: CountDownTimer? = null

    var countDown = MutableLiveData<Int>()

    val phone = MutableLiveData<String>()

    // 更换手机号
    val changePhone = MutableLiveData<String>()

    val code = MutableLiveData<String>()

    val changeCode = MutableLiveData<String>()

    private val TAG = "校验[VerifyPhoneViewModel]"

    private val repoRepository = XsApiRepository()

    var countDown1 = MutableLiveData<Int>()

    /**
     * Loads the saved phone, then resumes either countdown whose remaining time is still recorded.
     */
    init {
        phone.value = SpHelper.getString("user_phone", "")
        code.value = ""

        if (countValue != -1L) {
            // Shows the seconds before the first tick: for example, 42500 ms becomes 42.
            countDown.value = (countValue / 1000).toInt()

            startSignInCountdown(countValue)
        }

        if (countValue1 != -1L) {
            countDown1.value = (countValue1 / 1000).toInt()

            startSignInCountdown1(countValue1)
        }
    }


    private fun startSignInCountdown(time: Long) {
        // Starts when no countdown is recorded, or when this instance has no timer yet for the one
        // recorded, so a running timer is never doubled.
        if (countValue == -1L || countDownTimeUnit == null) {
            // Ticks every second starting from the remaining time, so a resumed count ends when
            // the original one would have.
            countDownTimeUnit = object : CountDownTimer(time, 1000L) {
                override fun onFinish() {
                    countDown.postValue(0)

                    countValue = -1
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Truncates to whole seconds, so 59800 ms shows as 59.
                    countDown.postValue((millisUntilFinished / 1000).toInt())

                    // Keeps the latest remaining time in the companion, where it outlives this
                    // ViewModel.
                    countValue = millisUntilFinished
                }
            }
            countDownTimeUnit?.start()
        }
    }

    fun stopSignInCountdown() {
        countDownTimeUnit?.cancel()
        // setValue must run on the main thread, so this stop must be called from there.
        countDown.value = 0
        countValue = -1
    }
    /**
     * 发送验证码
     */
    fun sendVerCodeWithType(onSuccess: () -> Unit, onError: (message: ErrorMessage) -> Unit, reqType: String = "100036") {
        // On failure the countdown is cancelled and reset so a resend is possible. On success a
        // toast is shown, the 60-second count starts, and then onSuccess runs.
        apiCall(
            block = {
                repoRepository.sendVerCode(RequestSendVerCodeBean(phone.value, reqType))
            },
            onError = {
                stopSignInCountdown()
                onError(it)
            },
            onSuccess = {
                showToast("短信验证码发送成功", CustomToast.SUCCESS)

                //开始倒计时
                startSignInCountdown(60000L)

                onSuccess()
            })
    }

    /**
     * 发送验证码
     */
    fun sendVerCodeWithTypeV2(onSuccess: () -> Unit, onError: (message: ErrorMessage) -> Unit, reqType: String = "100037") {
        // Mirrors sendVerCodeWithType, but sends to changePhone with type 100037 and uses the
        // second countdown.
        apiCall(
            block = {
                repoRepository.sendVerCode(RequestSendVerCodeBean(changePhone.value, reqType))
            },
            onError = {
                stopSignInCountdown1()
                onError(it)
            },
            onSuccess = {
                showToast("短信验证码发送成功", CustomToast.SUCCESS)

                //开始倒计时
                startSignInCountdown1(60000L)

                onSuccess()
            })
    }

    /**
     * 验证验证码
     */
    fun checkVerifyCode(onSuccess: () -> Unit, onError: (message: ErrorMessage) -> Unit) {
        // Checks the code against the stored phone with type 100036, the same type the first send
        // uses by default.
        apiCall(
            block = {
                repoRepository.checkVerifyCode(CheckVerifyCodeRequest(phone.value, code.value, "100036"))
            },
            onError = {
                onError(it)
            },
            onSuccess = {
                onSuccess()
            })
    }

    /**
     * 校验后 更换手机号
     */
    fun changePhone(onSuccess: () -> Unit, onError: (message: ErrorMessage) -> Unit) {
        // Submits the new number with its own code; no countdown is touched.
        apiCall(
            block = {
                repoRepository.resetPhoneNo(ResetPhoneNoRequest(changePhone.value, changeCode.value))
            },
            onError = {
                onError(it)
            },
            onSuccess = {
                onSuccess()
            })
    }

    private fun startSignInCountdown1(time: Long) {
        // Uses the same guard as the first countdown, against countValue1 and this instance's
        // second timer.
        if (countValue1 == -1L || countDownTimeUnit1 == null) {
            countDownTimeUnit1 = object : CountDownTimer(time, 1000L) {
                override fun onFinish() {
                    countDown1.postValue(0)

                    countValue1 = -1
                }

                override fun onTick(millisUntilFinished: Long) {
                    countDown1.postValue((millisUntilFinished / 1000).toInt())

                    countValue1 = millisUntilFinished
                }
            }
            countDownTimeUnit1?.start()
        }
    }

    /**
     * Cancels the second timer and clears its shown and stored time.
     */
    fun stopSignInCountdown1() {
        countDownTimeUnit1?.cancel()
        countDown1.value = 0
        countValue1 = -1
    }
}
