/*
 * Backs the login screen. It holds the form fields as LiveData, sends SMS codes with a 60-second
 * resend countdown, and logs in by password and code, by one-key token, or after binding a phone.
 * It also refreshes tokens and checks versions and H5 resources. Every request goes through
 * apiCall to XsApiRepository. A successful login stores the access token in AppConfig and saves
 * token, scope, refresh token, expiry and phone through SpHelper, then calls fetch or fetchToken.
 * Those load the user, save role and org fields, and open the next activity while finishing the
 * given one. The countdown's remaining time lives in the companion so a new instance picks it up.
 */
package com.xs.wfm.ui.login

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.meituan.android.walle.WalleChannelReader
import com.xs.template.UenApp
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.MobileQueryRequest
import com.xs.wfm.bean.MobileQueryResponse
import com.xs.wfm.bean.RefreshTokenRequest
import com.xs.wfm.bean.RequestLoginBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.AdActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.util.webviewUtil.DownloadNewHelper
import com.xs.wfm.util.webviewUtil.DownloadUtil
import org.jetbrains.anko.startActivity

class LoginViewModel : BaseViewModel() {

    private val TAG = "登录[LoginViewModel]"
    private val repoRepository = XsApiRepository()

    /**
     * Set to false in init and not read by any code in this class.
     */
    val isSelectedUserInfo = MutableLiveData<Boolean>()

    //登录手机号码
    val phone = MutableLiveData<String>()
    /**
     * Phone number used only in the bind flow, by sendVerCodeWithTypeV2 and loginAfterBindPhone,
     * kept apart from the login phone.
     */
    val bindPhone = MutableLiveData<String>()

    //登录密码
    val pwd = MutableLiveData<String>()

    //验证码
    val code = MutableLiveData<String>()

    //登录广告数据
    val adData = MutableLiveData<AdvertisingBean>()

    /**
     * This instance's timer; it stays null until the first start, and stopSignInCountdown cancels
     * it without clearing it.
     */
    var countDownTimeUnit: CountDownTimer? = null

    /**
     * Remaining whole seconds for display; it reads 0 after a stop or finish.
     */
    var countDown = MutableLiveData<Int>()

    companion object {
        // Remaining milliseconds of the running countdown, shared by all instances; -1 means none
        // is running. The setter turns 0 into -1, so both mean the same.
        var countValue: Long = -1L
            set(value) {
                if (value == 0L) {
                    field = -1L
                } else {
                    field = value
                }
            }

    }


    /**
     * Restores state when the screen is rebuilt during a countdown. For example, if onTick last
     * stored 42300, the new instance shows 42 at once and starts a 42300 ms timer. Its own timer
     * is still null, so the guard in startSignInCountdown lets it through.
     */
    init {
        isSelectedUserInfo.value = false
        // Prefills the phone with the last value a login saved under "user_phone".
        phone.value = SpHelper.getString("user_phone", "")
        pwd.value = ""
        code.value = ""
        if (countValue != -1L) {
            countDown?.value = (countValue / 1000).toInt()
            startSignInCountdown(countValue)
        }
    }


    /**
     * Called when a send fails, so a failed request leaves no count running; after this, a new
     * start passes the guard because countValue is -1.
     */
    fun stopSignInCountdown() {
        countDownTimeUnit?.cancel()
        countDown?.value = 0
        countValue = -1L
    }

    private fun startSignInCountdown(time: Long) {
        // Starts when no countdown is recorded, or when this instance has no timer yet for the one
        // recorded, so a second send during a running count does not stack another timer.
        if (countValue == -1L || countDownTimeUnit == null) {
            // Ticks each second and posts from the timer callback; each tick also writes
            // countValue so a later instance can resume from it.
            countDownTimeUnit = object : CountDownTimer(time, 1000) {
                override fun onFinish() {
                    countDown?.postValue(0)
                    countValue = -1L
                }

                override fun onTick(millisUntilFinished: Long) {
                    countDown?.postValue(((millisUntilFinished / 1000).toInt()))
                    countValue = millisUntilFinished
                }
            }.start()
        }
    }

    /**
     * Sends a code to the login phone. Only a successful send starts the 60-second countdown, and
     * a failure stops any count in progress.
     */
    fun sendVerCodeWithType(
        onSuccess: () -> Unit,
        onError: (ErrorMessage) -> Unit,
        reqType: String = "100006"
    ) {

        apiCall(block = {
            val requestVerCodeLoginBean = RequestSendVerCodeBean(phone.value, reqType)
            repoRepository.sendVerCode(requestVerCodeLoginBean)
        }, onError = {
            stopSignInCountdown()
            onError(it)
        }, onSuccess = {
            showToast("短信验证码发送成功", CustomToast.SUCCESS)
            startSignInCountdown(60000)
            onSuccess()
        })

    }

    /**
     * Same flow as sendVerCodeWithType but sends to bindPhone, and it shares the same single
     * countdown.
     */
    fun sendVerCodeWithTypeV2(
        onSuccess: () -> Unit,
        onError: (ErrorMessage) -> Unit,
        reqType: String = "100006"
    ) {
        apiCall(block = {
            val requestVerCodeLoginBean = RequestSendVerCodeBean(bindPhone.value, reqType)
            repoRepository.sendVerCode(requestVerCodeLoginBean)
        }, onError = {
            stopSignInCountdown()
            onError(it)
        }, onSuccess = {
            showToast("短信验证码发送成功", CustomToast.SUCCESS)
            startSignInCountdown(60000)
            onSuccess()
        })
    }

    /**
     * Checks the verification code for binding a phone and passes the outcome straight to the
     * caller.
     */
    fun bindPhone(
        requestLoginBind: RequestLoginBind,
        onSuccess: () -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(block = {
            repoRepository.checkBindMobileVerifyCode(requestLoginBind)
        }, onError = {
            onError(it)
        }, onSuccess = {
            onSuccess()
        })
    }


    /**
     * Password-and-code login. Failures are dropped, with no callback. The expiry is stored as
     * seconds: at a current time of 1000 s with expires_in 7200 it saves 8200, and a missing
     * expires_in saves the current time.
     */
    fun login(activity: Activity, onBindPhone: (LoginResultBean) -> Unit) {
        apiCall(block = {
            RequestLoginBean().apply {
                username = phone.value
                password = pwd.value
                code = this@LoginViewModel.code.value
            }.let {
                repoRepository.login(it)
            }
        }, onError = {
        }, onSuccess = {
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", phone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            SpHelper.saveValue(
                "overDueTime",
                System.currentTimeMillis() / 1000 + (it?.expires_in?.toLong() ?: 0)
            )
            if (it?.bindFlag == "0") {
                // When bindFlag is "0", the phone just saved is cleared and the caller is sent to
                // binding instead of fetch. fetch is then never reached on this path.
                SpHelper.saveValue("user_phone", "")
                //跳转手机绑定页面
                onBindPhone(it)
            } else {
                fetch(activity)
            }

        })
    }


    /**
     * One-key login with the mobile and trade number and no password. It shows no loading and
     * ignores errors.
     */
    fun loginOneKey(activity: Activity, mobile: String?, tradeNo: String?) {
        apiCall(showLoading = false, block = {
            RequestLoginBean().apply {
                username = mobile
                this.tradeNo = tradeNo
            }.let {
                repoRepository.login(it)
            }
        }, onError = {

        }, onSuccess = {
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", mobile ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            SpHelper.saveValue(
                "overDueTime",
                System.currentTimeMillis() / 1000 + (it?.expires_in?.toLong() ?: 0)
            )
            fetch(activity)
        })
    }


    /**
     * Logs in with the bound phone and the password, without a code, and saves the same token
     * fields as login.
     */
    fun loginAfterBindPhone(activity: Activity) {
        apiCall(block = {
            RequestLoginBean().apply {
                username = bindPhone.value
                password = pwd.value
            }.let {
                repoRepository.login(it)
            }
        }, onError = {
        }, onSuccess = {
            //存储返回的token和刷新token相关数据
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", bindPhone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            SpHelper.saveValue(
                "overDueTime",
                System.currentTimeMillis() / 1000 + (it?.expires_in?.toLong() ?: 0)
            )
            fetch(activity)
        })
    }


    /**
     * Clears the in-memory token first. On error it stays empty and the user is sent to
     * LoginActivity, replacing the current activity.
     */
    fun refreshToken(activity: Activity) {
        AppConfig.accessToken = ""

        // Uses the refresh token and scope saved by an earlier login. On success it also stores
        // the returned role, then continues with fetchToken rather than fetch.
        apiCall(isDarkModel = false, block = {
            val refreshToken = SpHelper.getString("refresh_token")
            val socpe = SpHelper.getString("socope")

            repoRepository.refreshToken(
                RefreshTokenRequest(
                    refresh_token = refreshToken, socpe = socpe
                )
            )
        }, onError = {
            activity.startActivity<LoginActivity>()
            activity.finish()
        }, onSuccess = {
            //存储返回的token和刷新token相关数据
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", this@LoginViewModel.phone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            SpHelper.saveValue(
                "overDueTime",
                System.currentTimeMillis() / 1000 + (it?.expires_in?.toLong() ?: 0)
            )

            SpHelper.saveValue("login_role", it?.role ?: "")
            fetchToken(activity)
        })
    }


    /**
     * Loads the current user without a loading indicator. With a user, it saves role (default
     * "1"), org level, picture switch, user id and user name, then opens MainCoreActivity. With no
     * user, or on error, it returns to LoginActivity.
     */
    fun fetch(activity: Activity) {
        apiCall(showLoading = false, isDarkModel = false, block = {
            repoRepository.fetch()
        }, onError = {
            activity.startActivity<LoginActivity>()
            activity.finish()
        }, onSuccess = {
            XsConstant.AppConfig.mallShowSwitch = it?.mallShowSwitch
            XsConstant.AppConfig.ORGDEVPOLICYFLAG = it?.orgDevPolicyFlag ?:"1"
            val user = it?.baseUser
            if (user != null) {
                SpHelper.saveValue("login_role", user.role ?: "1")
                SpHelper.saveValue("login_orgLv", user.orgLvl ?: "")
                SpHelper.saveValue("merBusPicSwitch", user.merBusPicSwitch ?: "")
                SpHelper.saveValue("KEY_USERID", user.userId ?: "")
                SpHelper.saveValue("user_phone", user.userName ?: "")
                activity.startActivity<MainCoreActivity>()
                activity.finish()
            } else {
                activity.startActivity<LoginActivity>()
                activity.finish()
            }
        })
    }

    /**
     * Checks for a new version. The channel is read from the installed package, and a null or
     * unlisted channel maps to "0".
     */
    fun updateVersion(onSuccess: ((bean: VersionBean?) -> Unit), onError: (() -> Unit)) {

        apiCall(block = {
            //当前渠道标识 1-华为 2-应用宝 3-小米 4-oppo 5-vivo，其他为0
            val channel = WalleChannelReader.getChannel(UenApp.application)
            KLog.w(TAG,"当前渠道信息："+channel)
            val clientChannelNum = when (channel) {
                "huawei" -> "1"
                "yingyongbao" -> "2"
                "xiaomi" -> "3"
                "oppo" -> "4"
                "vivo" -> "5"
                else ->{
                    "0"
                }
            }
            val versionRequest =
                VersionRequest(AppConfig.clientVersion, clientChannelNum, "1", null, "2")
            repoRepository.updateVersion(versionRequest)
        },  onError = {
            onError()
        }, onSuccess = { versionBean ->
            onSuccess(versionBean)
        })
    }

    /**
     * Same user load as fetch, but it shows the default loading, leaves mallShowSwitch untouched
     * and defaults the role to "". Both branches open AdActivity with adData.value. class_type
     * tells it whether a user was found.
     */
    fun fetchToken(activity: Activity) {
        apiCall(isDarkModel = false, block = {
            repoRepository.fetch()
        }, onError = {
            activity.startActivity<LoginActivity>()
            activity.finish()
        }, onSuccess = { response ->
            XsConstant.AppConfig.ORGDEVPOLICYFLAG = response?.orgDevPolicyFlag ?:"1"
            val user = response?.baseUser
            if (user != null) {
                //存储角色
                SpHelper.saveValue("login_role", user.role ?: "")
                SpHelper.saveValue("login_orgLv", user.orgLvl ?: "")
                SpHelper.saveValue("merBusPicSwitch", user.merBusPicSwitch ?: "")
                SpHelper.saveValue("KEY_USERID", user.userId ?: "")
                SpHelper.saveValue("user_phone", user.userName ?:  "")
                activity.startActivity<AdActivity>(
                    "class_type" to "class_main", "data" to adData.value
                )
                activity.finish()
            } else {
                activity.startActivity<AdActivity>(
                    "class_type" to "class_login", "data" to adData.value
                )
                activity.finish()
            }
        })
    }

    /**
     * Re-requests the user data and ignores both outcomes, so it changes no state here.
     */
    fun refreshFetch() {
        apiCall(showLoading = false, isDarkModel = false, block = {
            repoRepository.fetch()
        }, onError = {
        }, onSuccess = {
        })
    }

    /**
     * Uses channel "0" instead of the package channel. It starts bulk downloads only when the
     * response has a non-empty project list, which the non-null assertions rely on.
     */
    fun getH5Resource() {
        val versionRequest =
            VersionRequest(AppConfig.clientVersion, "0", "1", null, "2")
        apiCall(block = {
            repoRepository.updateVersion(versionRequest)
        }, onError = {
        }, onSuccess = {
            if (!it?.projectList.isNullOrEmpty()) {
                DownloadNewHelper.instance.downloadAll(it!!.projectList!!)
                KLog.d("getH5AppResourceNew", "it?.projectList?.isNotEmpty() == true")
            }

        })
    }

    /**
     * Saves a single H5 package under the app's files directory, naming the file after the last
     * path segment of projectH5Link.
     */
    private fun downloadPreH5Resource(it: VersionBean?) {
        DownloadUtil.getInstance().downloadWebResources(
            App.instance.applicationContext,
            it?.projectH5Link,
            App.instance.applicationContext.filesDir.absolutePath + "/zhuduan/webviewdownload",
            it?.projectH5Link!!.substring(it.projectH5Link!!.lastIndexOf("/") + 1),
            it?.projectH5Md5.toString()
        )
    }


    /**
     * Exchanges the one-key token for a mobile number without a loading indicator and passes the
     * result or error to the caller, who can then call loginOneKey.
     */
    fun oneKeyMobileQuery(
        flashToken: String,
        onSuccess: (MobileQueryResponse) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(showLoading = false, block = {
            val mobileQueryRequest = MobileQueryRequest("YOUR_APP_ID", flashToken, "YOUR_APP_KEY")
            repoRepository.oneKeyMobileQuery(mobileQueryRequest)
        }, onError = {
            onError(it)
        }, onSuccess = {
            onSuccess(it)
        })
    }


}
