/*
 * Runs a two-step screen for changing the account's phone number. The first step sends and checks
 * a code for the phone stored under "user_phone". The second step collects a new number and its
 * code, then submits the change. All requests and both resend countdowns live in
 * VerifyPhoneViewModel: the activity writes field values into its LiveData before each call, and
 * observes countDown and countDown1 to drive the two resend buttons. Step two is shown only from
 * the success callback of checkVerifyCode, and a successful change wipes local state and restarts
 * at SplashActivity.
 */
package com.xs.wfm.ui.setting

import android.content.Intent
import android.text.Editable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.UenApp
import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.ext.textColor
import com.xs.template.ext.toPhoneNumberShow
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.ui.SplashActivity
import com.xs.wfm.util.CacheDataManager
import com.xs.wfm.util.hide
import com.xs.wfm.util.show
import com.xs.wfm.util.webviewUtil.FileDataUtils
import com.xs.wfm.widget.ClearEditText
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

class VerifyPhoneActivity : UenLoadingActivity() {
    /**
     * Current login phone, read once in initView from "user_phone" with an empty default.
     */
    var busPhone:String = ""
    override fun initView() {
        hideTitle()
        UltimateBarX.with(this)
            .fitWindow(false) //fitWindow的含义是系统窗口会不会为状态栏预留空间。
            .colorRes(com.xs.template.R.color.transparent) //状态栏颜色。
            .light(true) //状态栏深色主题
            .applyStatusBar()
        findViewById<ImageView>(R.id.custom_title_arrow)?.setImageResource(R.drawable.custom_title_arrow_black)
        findViewById<TextView>(R.id.custom_title_text)?.setTextColor(takeColor(this, com.xs.template.R.color.pd_message_text))
        findViewById<TextView>(R.id.custom_title_text)?.text = "验证手机号"
        findViewById<LinearLayout>(R.id.ll_back)?.let{
            it.click {
                finish()
            }
        }
        // Assigns the lateinit viewModel; every observer, click handler and onDestroy below
        // depends on this running first.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(VerifyPhoneViewModel::class.java)
        busPhone = SpHelper.getString("user_phone","")
        // Masks positions 3 to 6, so "12345678901" becomes "123****8901" before toPhoneNumberShow
        // formats it.
        val phoneToShow = StringBuffer(busPhone).replace(3, 7, "****").toString()
        findViewById<TextView>(R.id.tvVerify_hint).text = "短信验证码将发送至当前登录手机号 ${phoneToShow.toPhoneNumberShow()}"
        show(findViewById<LinearLayout>(R.id.llVerifyStepOne))
        // Values 1 to 59 disable the step-one resend button and show the remaining seconds, e.g.
        // 45 gives "重新获取45S". Null, 0 or 60 and above re-enable it.
        viewModel.countDown.observeForever{
            if (it != null && it > 0 && it < 60) {
                findViewById<TextView>(R.id.tv_get_code_step_one).apply {
                    isEnabled = false
                    textColor(this, R.color.c2B7EFF)
                    text = "重新获取${it}S"
                }
            } else {
                findViewById<TextView>(R.id.tv_get_code_step_one).apply {
                    isEnabled = true
                    text = "重新获取"
                    textColor(this, R.color.c2B7EFF)
                }
            }
        }
        findViewById<TextView>(R.id.tv_get_code_step_one).click{
            viewModel.sendVerCodeWithType({},{},"100036")
        }
        findViewById<TextView>(R.id.tvNext).click{
            // The code is copied into the view model first because checkVerifyCode takes no
            // arguments and reads it from there.
            viewModel.code.value= findViewById<ClearEditText>(R.id.et_code_pwd_step_one).takeTextWithOutSpace()
            viewModel.checkVerifyCode({
                // Step two is entered only here, after the current phone's code passes. The hint
                // is rewritten to warn that the change logs the user out.
                findViewById<TextView>(R.id.tvVerify_hint).text = "当前登录手机号为 ${phoneToShow.toPhoneNumberShow()} 更换手机号后，将退出当前账户需使用新手机号重新登录"
                hide(findViewById<LinearLayout>(R.id.llVerifyStepOne))
                show(findViewById<LinearLayout>(R.id.llVerifyStepTwo))
            },{})
        }
        EditFormatUtil.phoneNumAddSpace(findViewById<ClearEditText>(R.id.et_code_pwd_step_two))
        findViewById<ClearEditText>(R.id.et_code_pwd_step_two).addTextChangedListener(customTextWatcher)
        findViewById<ClearEditText>(R.id.et_code_pwd).addTextChangedListener(customPasswordTextWatcher)
        // Sends a code to the new number only when checkPhone accepts the space-stripped input;
        // otherwise nothing is sent.
        findViewById<TextView>(R.id.tv_get_code).click{
            viewModel.changePhone.value =
                findViewById<ClearEditText>(R.id.et_code_pwd_step_two).takeTextWithOutSpace()
            if (checkPhone(viewModel.changePhone.value)) {
                viewModel.sendVerCodeWithTypeV2({},{},"100037")
            }
        }
        // Same countdown rule as step one but for the new-number button. Unlike step one, the
        // re-enabled state switches to mainColor.
        viewModel.countDown1.observeForever {
            if (it != null && it > 0 && it < 60) {
                findViewById<TextView>(R.id.tv_get_code).apply {
                    isEnabled = false
                    textColor(this, R.color.c2B7EFF)
                    text = "重新获取${it}S"
                }
            } else {
                findViewById<TextView>(R.id.tv_get_code).apply {
                    isEnabled = true
                    text = "重新获取"
                    textColor(this, R.color.mainColor)
                }
            }
        }
        findViewById<TextView>(R.id.tvConfirm).click{
            it.hideKeyboard()
            changePhone()
        }
    }
    /**
     * Copies both step-two fields into the view model before validating, so the request reads the
     * values currently on screen.
     */
    private fun changePhone() {
        viewModel.changePhone.value =
            findViewById<ClearEditText>(R.id.et_code_pwd_step_two).takeTextWithOutSpace()
        viewModel.changeCode.value = findViewById<ClearEditText>(R.id.et_code_pwd).takeTextWithOutSpace()
        if (!checkPhone(viewModel.changePhone.value)) {
            return
        }
        viewModel.changePhone({
            showToast("变更成功")
            // The 500 ms delay lets the success toast appear before the wipe and restart.
            findViewById<TextView>(R.id.tvConfirm).postDelayed({
                // 清空本地配置
                SpHelper.clear()
                SpHelper.saveValue("privacy_agreement", false)
                // 清除资源文件下载缓存
                clearH5Resource()
                // 清除缓存数据
                CacheDataManager.clearAllCache(UenApp.application)
                UenApp.removeAll()
                DataCacheManager.clear()
                // A fresh SplashActivity is started from the application context, and this screen
                // then finishes.
                startActivity(
                    Intent(UenApp.application, SplashActivity::class.java)
                )
                finish()
            }, 500)
        },{
            showToast(it?.content)
        })
    }
    /**
     * Watches the new-number field. Confirm is enabled only when both step-two fields are
     * non-empty after stripping spaces.
     */
    private val customTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 不需要重写全部方法
            findViewById<TextView>(R.id.tvConfirm).isEnabled = findViewById<ClearEditText>(R.id.et_code_pwd_step_two).takeTextWithOutSpace().length > 0 && findViewById<ClearEditText>(R.id.et_code_pwd).takeTextWithOutSpace().length > 0

            // A disabled resend button (countdown running) stays grey. Otherwise it turns blue
            // only at exactly 11 characters, so 10 or 12 stay grey.
            if (!findViewById<TextView>(R.id.tv_get_code).isEnabled) {
                findViewById<TextView>(R.id.tv_get_code).setTextColor(resources.getColor(com.xs.template.R.color.cB8B8B8))
            } else {
                if (findViewById<ClearEditText>(R.id.et_code_pwd_step_two).takeTextWithOutSpace().length == 11) {
                    findViewById<TextView>(R.id.tv_get_code).setTextColor(resources.getColor(R.color.c2B7EFF))
                } else {
                    findViewById<TextView>(R.id.tv_get_code).setTextColor(resources.getColor(com.xs.template.R.color.cB8B8B8))
                }
            }
        }
    }

    /**
     * Watches the code field with the same Confirm rule, so the button reflects whichever field
     * changed last.
     */
    private val customPasswordTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 不需要重写全部方法
            findViewById<TextView>(R.id.tvConfirm).isEnabled = findViewById<ClearEditText>(R.id.et_code_pwd_step_two).takeTextWithOutSpace().length > 0 && findViewById<ClearEditText>(R.id.et_code_pwd).takeTextWithOutSpace().length > 0
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_verify_phone
    }

    private lateinit var viewModel: VerifyPhoneViewModel
    /**
     * Blanks the two stored H5 keys and deletes the "zhuduan" directory under the app's files
     * directory.
     */
    internal fun clearH5Resource() {
        SpHelper.saveValue("wfm-hybrid-h5", "")
        SpHelper.saveValue("mall-h5", "")
        val file = UenApp.application.filesDir
        val path = file.absolutePath + "/zhuduan"
        FileDataUtils.newInstance(UenApp.application).deleteDir(path)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both countdowns, one per step, when the screen is destroyed.
        viewModel.stopSignInCountdown()
        viewModel.stopSignInCountdown1()
    }
}
