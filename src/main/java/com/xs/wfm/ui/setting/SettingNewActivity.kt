/*
 * Builds a settings screen: initView styles the title bar, creates a LoginViewModel and wires the
 * rows to the screens they open, while onResume asks the server through apiCall about the withdraw
 * password and rebuilds settingItemList from the answer and the user's role. showWithdrawPwdRows
 * then reads that list to decide which of the three withdraw-password rows stay visible, so the
 * list is the state passed from the network callbacks to the views. Clearing the cache and logging
 * out both go through clearH5Resource, and logging out also wipes preferences except the phone
 * number, then restarts at SplashActivity.
 */
package com.xs.wfm.ui.setting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.xs.template.UenApp
import com.xs.template.base.UenBaseActivity
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.bean.ItemSettingBean
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.SplashActivity
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.ui.setting.password.ChangePasswordActivity
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.util.CacheDataManager
import com.xs.wfm.util.hide
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.webviewUtil.FileDataUtils
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import java.io.File

import org.jetbrains.anko.startActivity

class SettingNewActivity : UenBaseActivity() {
    private lateinit var viewModel: LoginViewModel
    /**
     * Rebuilt only inside checkIsWithDrawPwd and read by showWithdrawPwdRows; it starts empty, so
     * all three withdraw rows are hidden until a callback fills it.
     */
    private var settingItemList: MutableList<ItemSettingBean> = mutableListOf()
    /**
     * Used here only for the isWithDrawPwd request.
     */
    private val repoRepository = XsApiRepository()

    override fun bindLayout(): Int {
        return R.layout.activity_setting_new
    }

    override fun initView() {
        hideTitle()
        // The status bar is drawn transparent and content is not fitted to the window, so the
        // layout extends beneath the bar.
        UltimateBarX.with(this).fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(true).applyStatusBar()
        // Created directly through the factory rather than through a provider bound to this
        // activity, so no ViewModelStore holds it and each initView call makes a fresh instance.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java)

        findViewById<ImageView>(R.id.custom_title_arrow)?.apply {
            setImageResource(R.drawable.custom_title_arrow_black)
        }
        findViewById<TextView>(R.id.custom_title_text)?.apply {
            setTextColor(takeColor(com.xs.template.R.color.pd_message_text))
        }
        findViewById<TextView>(R.id.custom_title_text)?.apply {
            text = "设置"
        }
        findViewById<LinearLayout>(R.id.ll_back)?.apply {
            click {
                finish()
            }
        }
        initListener()
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_change_login_pwd).apply {
            click {
               startActivity<ChangePasswordActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_set_login_pwd).apply {
            // The row is hidden before its listener is set, so the click is only reachable if
            // something later makes the row visible again.
            hide()
            click {
                startActivity<ChangePasswordActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_change_phone).apply {
            click {
                startActivity<VerifyPhoneActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_service_protocol).apply {
            click {
                startActivity<AgreementActivity>()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_set_withdraw_pwd)?.apply {
            click {
                // The set, forget and change rows open the same screen and differ only in the type
                // extra they pass: 1, 2 and 3 respectively.
                startActivity<SettingOrForgetPasswordActivity>(
                    "KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 1
                )
            }
        }
        findViewById<RelativeLayout>(R.id.rl_forget_withdraw_pwd).click {
            startActivity<SettingOrForgetPasswordActivity>("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 2)
        }
        findViewById<RelativeLayout>(R.id.rl_change_withdraw_pwd).click {
            startActivity<SettingOrForgetPasswordActivity>("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to 3)
        }
        findViewById<RelativeLayout>(R.id.rl_clear_cache).apply {
            click {
                //清除本地资源
                clearH5Resource()
                viewModel.getH5Resource()
                // The toast is posted 500 ms later on the row itself and appears whatever
                // getH5Resource does, since nothing here waits on its result.
                findViewById<RelativeLayout>(R.id.rl_clear_cache).postDelayed({
                    showToast("清除成功")
                },500)
            }
        }
        findViewById<TextView>(R.id.tvLoginOut).apply {
            click {
                exitDialog()
            }
        }
        findViewById<TextView>(R.id.tvSettingContent)?.apply {
            // With a clientVersion of 1.2.0 and a version code of 15 this shows V1.2.0(15); if the
            // package lookup fails the code part reads (0).
            text = "V${AppConfig.clientVersion}" + "(${getAppVersionCode(this@SettingNewActivity)})"
        }
    }

    private fun checkIsWithDrawPwd() {
        // Both callbacks fill settingItemList and then refresh the three withdraw rows; the block
        // without a value uses the fullest non-salesman list, in which all three rows appear.
        apiCall(false, false, {
            repoRepository.isWithDrawPwd()
        }, {
            settingItemList.clear()
            // For the salesman role none of the withdraw-password titles are added, so all three
            // withdraw rows end up hidden.
            if (isSalesmanRole()) {
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
            } else {
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_forget_money_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_money_pwd), false, null, false,false,false))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_set_money_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_clear_h5_resource)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
            }
            showWithdrawPwdRows()
        }, {
            KLog.e("需要根据接口状态进行判断$it")
            // Y keeps forget and change rows and hides the set row, N keeps only the set row; any
            // other value leaves the list as it was, so the rows keep their previous visibility.
            when (it) {
                "Y" -> {
                    settingItemList.clear()
                    settingItemList.clear()
                    if (isSalesmanRole()) {
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
                    } else {
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_forget_money_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_money_pwd), false, null, false,false,false))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_clear_h5_resource)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
                    }
                }
                "N" -> {
                    settingItemList.clear()
                    if (isSalesmanRole()) {
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
                    } else {
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_set_money_pwd)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_clear_h5_resource)))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), false, "V" + AppConfig.clientVersion, false,true,false))
                        settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), true, null, false,false,false))
                    }
                }
            }
            // Runs after the when as well, so the rows match whichever list is now current; for N
            // as a non-salesman only rl_set_withdraw_pwd becomes VISIBLE.
            showWithdrawPwdRows()
        })
    }

    // The withdraw-password rows shown are those of settingItemList.
    private fun showWithdrawPwdRows() = mapOf(
        R.id.rl_set_withdraw_pwd to R.string.setting_set_money_pwd,
        R.id.rl_forget_withdraw_pwd to R.string.setting_forget_money_pwd,
        R.id.rl_change_withdraw_pwd to R.string.setting_change_money_pwd,
    ).forEach { (row, title) ->
        findViewById<View>(row).visibility =
            if (settingItemList.any { it.settingTitle == getString(title) }) View.VISIBLE else View.GONE
    }

    /**
     * Builds the logout confirmation; cancelling only dismisses the dialog, and all clearing
     * happens after confirm.
     */
    private fun exitDialog() {
        CommonDialog(this@SettingNewActivity, R.style.UenCommonDialog, R.layout.hint_exit)
            .handle { d, v ->
                v.findViewById<TextView>(R.id.tvCancel).apply {
                    click {
                        d.dismiss()
                    }
                }
                v.findViewById<TextView>(R.id.tvConfirm).apply {
                    click {
                        d.dismiss()
                        // 退出登录
                        val phone = SpHelper.getString("user_phone", "")
                        Log.d(TAG, "exitDialog() called" + phone)
                        SpHelper.clear()
                        SpHelper.saveValue("privacy_agreement", false)
                        SpHelper.saveValue("user_phone", phone)
                        // Local H5 data and the other caches are cleared before UenApp.removeAll
                        // and the splash start, so the next session does not reuse them.
                        clearH5Resource()
                        CacheDataManager.clearAllCache(UenApp.application)
                        UenApp.removeAll()
                        DataCacheManager.clear()
                        startActivity(Intent(UenApp.application, SplashActivity::class.java))
                        // Finishing this activity after starting SplashActivity leaves the splash
                        // screen as the only way back into the app flow.
                        finish()
                    }
                }
            }.show()
    }

    /**
     * Called both from the clear-cache row and from logout; it resets two preference keys to empty
     * strings and then deletes the zhuduan folder under the app's files directory.
     */
    fun clearH5Resource(){
        //先清除sp里面存储的信息
        SpHelper.saveValue("wfm-hybrid-h5", "")
        SpHelper.saveValue("mall-h5", "")
        val filesDir: File = UenApp.application.filesDir
        val path = filesDir.absolutePath + "/zhuduan"
        FileDataUtils.newInstance(UenApp.application).deleteDir(path)
    }

    private fun getAppVersionCode(context: Context): Long {
        // Stays 0 when the package lookup throws, which is what the version label then shows.
        var appVersionCode: Long = 0
        try {
            val packageInfo = context.applicationContext
                .packageManager
                .getPackageInfo(context.packageName, 0)
            // From Android P the long version code is read; older releases only expose the int
            // field, which is widened to Long.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            KLog.e("", e.message)
        }
        return appVersionCode
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume, so the rows are rebuilt after returning from any of the
        // password screens started here.
        checkIsWithDrawPwd()
    }
}
