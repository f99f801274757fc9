/*
 * Shows an About screen with the client version and three rows: version update, a certificate web
 * page, and the ArbitraryGateActivity screen. When the view is set up, it asks LoginViewModel for
 * version info. The success callback stores the VersionBean and, when the state is "0" or "1",
 * shows a red dot and the new version text. Tapping the update row reads the stored bean: those
 * two states open the UpdateAppUtils dialog, where "1" makes the update forced, and any other
 * state, including no reply yet, shows a "latest version" toast. If the downloaded file fails its
 * MD5 check, the screen closes.
 */
package com.xs.wfm.ui.main.userinfo

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.kproduce.roundcorners.RoundView
import com.xs.template.config.AppConfig
import com.xs.template.ext.click
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import listener.Md5CheckResultListener
import listener.UpdateCancelListener

import model.UiConfig
import model.UpdateConfig

import org.jetbrains.anko.startActivity

import update.UpdateAppUtils

class IntroduceActivity : UenLoadingActivity() {
    private lateinit var viewModel: LoginViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_introduce
    }

    override fun initView() {
        hideTitle()
        UltimateBarX
            .with(this)
            .fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(true)
            .applyStatusBar()
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)
        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(takeColor(this, R.color.cD9000))
        findViewById<TextView>(R.id.custom_title_text)?.text = "关于新闪收银助手"
        findViewById<LinearLayout>(R.id.ll_back)?.click {
            finish()
        }

        // The factory's create builds a new instance that is not kept in this activity's
        // ViewModelStore. It must be assigned before version() runs below, because the field is
        // lateinit.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java)

        findViewById<TextView>(R.id.tv_version_number)?.text = "新闪收银助手  ${AppConfig.clientVersion}"

        findViewById<RelativeLayout>(R.id.rl_version_update).click {
            // version is still null until updateVersion succeeds, so a tap before the reply, or
            // after a failed request, falls to the toast.
            when (version?.state) {
                "0", "1" -> {
                    update(version)
                }
                else -> {
                    showToast("已经是最新版本")
                }
            }
        }


        findViewById<RelativeLayout>(R.id.rl_qualification_certificate).click {
            startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.QUA_LIFICATION_CER))
        }

        findViewById<RelativeLayout>(R.id.rl_arbitrary_gate).click {
            startActivity<ArbitraryGateActivity>()
        }
        version()
    }

    /**
     * Written only by the success callback in version(). The click handler and update() read it.
     */
    private var version: VersionBean? = null;
    fun version() {

        // The first lambda handles success. The failure lambda is empty, so on error version stays
        // null and the row shows no update hint.
        viewModel.updateVersion({
            this.version = it
            // Cleared first, so any state other than "0" or "1" leaves the label blank.
            findViewById<TextView>(R.id.tv_version_update)?.text = ""
            when (version?.state) {
                "0", "1" -> {
                    findViewById<RoundView>(R.id.v_red_dot)?.show()
                    findViewById<TextView>(R.id.tv_version_update)?.text = it?.phoneVersion
                }
            }

        }, {
        })

    }


    private fun update(t: VersionBean?) {
        val config = UiConfig()
        config.uiType = "CUSTOM"
        config.customLayoutId = R.layout.view_update_dialog_custom
        config.cancelBtnText = "以后再说"
        config.updateBtnText = "立即升级"

        val updateConfig = UpdateConfig()
        // Only state "1" forces the update; "0" lets the user dismiss the dialog with "以后再说".
        updateConfig.force = t?.state == "1"
        updateConfig.needCheckMd5 = true
        updateConfig.showNotification = true
        updateConfig.notifyImgRes = R.mipmap.ic_launcher_logo
        // Falls back to an empty path when getExternalFilesDir returns null, for example when
        // external storage is unavailable.
        updateConfig.apkSavePath = this.getExternalFilesDir("apk")?.absolutePath ?: ""
        // For example, phoneVersion "2.1.0" gives "wfm_2.1.0", and a null bean gives "wfm_null".
        updateConfig.apkSaveName = "wfm_${t?.phoneVersion}"

        UpdateAppUtils
            .getInstance()
            .apkUrl(t?.downLoadUrl ?: "")
            .updateTitle("发现新版本V${t?.phoneVersion}")
            .updateContent(t?.versionDetail ?: "")
            .updateConfig(updateConfig)
            .uiConfig(config)
            .setUpdateCancelListener(object : UpdateCancelListener {
                // Cancelling does nothing, so the activity stays open.
                override fun cancel() {
                }
            })
            .setMd5CheckResultListener(object : Md5CheckResultListener {
                override fun onResult(result: Boolean) {
                    if (!result) {
                        // The 500 ms delay lets the toast show before finish() closes the screen.
                        // If the view is not found, neither step runs.
                        findViewById<TextView>(R.id.tv_version_number)?.postDelayed({
                            showToast("下载文件签名不一致")
                            finish()
                        }, 500)
                    }
                }
            })
            .update()

    }

}
