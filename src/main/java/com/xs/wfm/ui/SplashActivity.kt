/*
 * Runs the launch sequence of the splash screen, a chain of callbacks that ends by leaving the
 * screen. After the network check it shows the privacy dialog until the user agrees. Then it loads
 * the pre-login config, the ad data and the version info, in that order. The version result either
 * opens the update dialog or calls skip(). skip() either asks the view model to refresh or fetch
 * the stored token, or opens AdActivity and finishes. A version result that arrives while the
 * screen is paused is kept in mVersionBean and replayed in onResume, so the update dialog only
 * opens on a visible screen.
 */
package com.xs.wfm.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talnevel.utilslib.tools.UNetworkUtils
import com.xs.template.UenApp
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.appbase.AppStatusManager
import com.xs.wfm.base.App
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.ui.advertising.AdvertisingModel
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import listener.Md5CheckResultListener
import listener.UpdateCancelListener
import model.UiConfig
import model.UpdateConfig
import org.jetbrains.anko.internals.AnkoInternals
import update.UpdateAppUtils

class SplashActivity : UenLoadingActivity() {

    /**
     * Holds a version result that arrived while paused; onResume consumes it and sets it back to
     * null.
     */
    private var mVersionBean: VersionBean? = null

    private var MY_READ_PHONE_STATE = 0

    private var isResumed = false

    private lateinit var viewModel: LoginViewModel

    private lateinit var advertisingModel: AdvertisingModel

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        AppStatusManager.getInstance().appStatus = 1
        // A launch that only brings an existing task to the front finishes right away, before
        // super.onCreate.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) finish()
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        // Stops setup when the activity is already finishing, for example after the finish() in
        // onCreate.
        if (isFinishing) {
            return
        }
        hideTitle()
        UltimateBarX.with(this)
            .transparent()
            .applyNavigationBar()
        UltimateBarX.with(this)
            .config(BarConfig.newInstance().transparent().light(false))
            .applyStatusBar()
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(LoginViewModel::class.java)
        advertisingModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AdvertisingModel::class.java)

        // With no network, only a toast is shown and the chain never starts; nothing in this class
        // retries.
        if (UNetworkUtils.isConnected(UenApp.application)) {
            // The key defaults to true, so the dialog appears on every launch until the agree
            // button stores false.
            if (SpHelper.getBoolean("privacy_agreement", true)) {
                //隐私协议未同意
                privacyDialog()
            } else {
                //隐私协议已同意
                getStartPageAd()
            }
        } else {
            showToast("暂无网络，请连接网络")
        }
    }


    override fun onResume() {
        super.onResume()
        isResumed = true
        // Replays a result that was deferred while paused, then clears it so it is handled only
        // once.
        mVersionBean?.let {
            afterCheckVersion(it)
            mVersionBean = null
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }


    private fun afterCheckVersion(versionBean: VersionBean?) {
        // States "0" and "1" both open the update flow; force is decided later from the state. Any
        // other value, or a null bean, goes straight to skip().
        when (versionBean?.state) {
            "0" -> {
                //升级-非强制
                update(versionBean)
            }

            "1" -> {
                //升级-强制
                update(versionBean)

            }

            "2" -> {
                //不升级
                skip()
            }

            else -> {
                skip()
            }

        }
    }

    private fun checkVersion() {
        // A failed version request still moves on through skip(), so a version-check error never
        // blocks startup.
        viewModel.updateVersion(onSuccess = {
            if (isResumed) {
                afterCheckVersion(it)
            } else {
                mVersionBean = it
            }
        }, onError = {
            skip()
        })
    }

    private fun update(data: VersionBean?) {
        val uiConfig = UiConfig().apply {
            uiType = "CUSTOM"
            customLayoutId = R.layout.view_update_dialog_custom
            cancelBtnText = "以后再说"
            updateBtnText = "立即升级"
        }
        val updateConfig = UpdateConfig().apply {
            // The dialog is forced only for state "1"; for "0" it can be cancelled.
            force = data?.state == "1"
            //不使用md5校验，将这里值动态设置为 false
            needCheckMd5 = true
            isShowNotification = true

            notifyImgRes = R.mipmap.ic_launcher_logo
            // When external storage is unavailable, the save path becomes an empty string.
            apkSavePath = getExternalFilesDir("apk")?.absolutePath ?: ""
            apkSaveName = "wfm_${data?.phoneVersion}"

        }
        UpdateAppUtils.getInstance()
            .apkUrl(data?.downLoadUrl ?: "")
            .updateTitle("发现新版本V${data?.phoneVersion}")
            .updateContent(data?.versionDetail ?: "")
            .updateConfig(updateConfig)
            .uiConfig(uiConfig)
            .setUpdateCancelListener(object : UpdateCancelListener {
                override fun cancel() {
                    // Cancelling continues startup after 500 ms. If the splash root view is
                    // missing, nothing is posted and skip() never runs.
                    findViewById<RelativeLayout>(R.id.rl_splash)?.postDelayed({ skip() }, 500)
                }
            })
            .setMd5CheckResultListener(object : Md5CheckResultListener {
                override fun onResult(result: Boolean) {
                    // A failed MD5 check also continues startup after 500 ms; a passing check
                    // posts nothing here.
                    if (!result) {
                        findViewById<RelativeLayout>(R.id.rl_splash)?.postDelayed(
                            { skip() },
                            500
                        )
                    }
                }
            })
            .update()
        //已同意隐私协议时初始化SDK
        if (!SpHelper.getBoolean("privacy_agreement", true)) {
            App.getInstance().initSDK()
        }
    }

    fun skip() {
        // The H5 resource request starts before either branch, so it is sent on every path.
        viewModel.getH5Resource()

        if (SpHelper.getString("token").isNotEmpty()) {
            // overDueTime is compared in seconds. With the default 0, a token without a stored
            // expiry always counts as overdue. Example: overDueTime 1000 and current time 1001
            // means a refresh.
            val overDueTime = SpHelper.getLong("overDueTime", 0)
            val currentTime = System.currentTimeMillis() / 1000
            val isOverDue = currentTime > overDueTime
            KLog.d(UenBaseActivity.TAG, "isOverDue = $isOverDue")
            if (isOverDue) {
                viewModel.refreshToken(this)
            } else {
                viewModel.fetchToken(this)
            }
        } else {
            //先经过广告页流转
            AnkoInternals.internalStartActivity(
                this,
                AdActivity::class.java,
                arrayOf<Pair<String, Any?>>(
                    "class_type" to "class_login",
                    "data" to viewModel.adData.value
                )
            )
            // The ad data passed to AdActivity may be null when no ad was returned.
            finish()
        }
    }

    /**
     * 隐私协议政策统一点击
     */
    private fun privacyDialog() {
        // The dialog can't be cancelled or dismissed by touching outside, so only its buttons
        // close it.
        CommonDialog(
            this,
            R.style.UenCommonDialog,
            R.layout.dialog_privacy_policy,
            isCancelable = false,
            canceledTouchOutside = false
        )
            .handle { dialog, root ->
                root.findViewById<TextView>(R.id.tv_privacy_agreement).click(PrivacyAgreementClick(this))
                root.findViewById<TextView>(R.id.tv_service_agreement).click(ServiceAgreementClick(this))
                root.findViewById<Button>(R.id.btn_no).click(DeclineClick(this, dialog))
                root.findViewById<Button>(R.id.btn_yes).click {
                    dialog.dismiss()
                    // Storing false records the agreement, so later launches skip the dialog and
                    // go straight to getStartPageAd().
                    SpHelper.saveValue("privacy_agreement", false)
                    //同意隐私协议政策后，各SDK正常加载
                    App.getInstance().initSDK()
                    getStartPageAd()
                }
            }.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the update library's listeners, whose callbacks reach into this activity's views.
        UpdateAppUtils.clearListener()
    }

    /**
     * 先调接口判断是否需要单独的开屏页，且需查询开屏页内容
     */
    internal fun getStartPageAd() {
        // Reset before the request, so one-key login is marked available only when this config
        // returns flashFlag "Y"; an error leaves it false.
        UenOneKeyLoginManager.isAvailable = false
        advertisingModel.getLoginBeforeConfig({
            if ("Y" == it?.flashFlag) {
                //设置一键登录可用变量
                UenOneKeyLoginManager.isAvailable = true
            }
            queryAdvertisementInfo2()
        }, {
            queryAdvertisementInfo2()
        })
    }

    /**
     * 查询广告主信息（登录前-广告图片、跳转链接）
     */
    fun queryAdvertisementInfo2() {
        // Success and failure both go on to checkVersion(). Only the first ad is stored, and an
        // empty or null list leaves adData unchanged.
        advertisingModel.queryAdvertisementInfoNew(
            AdvertisingRequest("2", "01"),
            onSuccess = {
                if (!it.isNullOrEmpty()) {
                    viewModel.adData.value = it[0]
                }
                //广告页面外checkVersion
                checkVersion()
            },
            onError = {
                checkVersion()
            }
        )
    }

}
