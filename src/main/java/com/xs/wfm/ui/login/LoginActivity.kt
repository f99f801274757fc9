/*
 * Runs the login screen, which has three modes: phone with password, account with password, and
 * phone with verification code. The String loginFlag ("1", "2" or "3") records the current mode,
 * and otherLoginMethodsDialog switches it. Both the login-button watcher and the tv_login handler
 * branch on loginFlag to pick which pair of fields to read and copy into the LoginViewModel. The
 * view model owns the request state and the countdown LiveData, which the screen renders. If login
 * hands back a result through its callback, a bind-phone dialog collects a phone and code and then
 * calls loginAfterBindPhone. In dev-type builds, a radio group lets the user switch the backend
 * environment, which ends the process after a confirm dialog.
 */
package com.xs.wfm.ui.login

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.ui.login.forget.ForgetPasswordActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.util.checkPhoneV2
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.ClearEditText
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.BuildConfig
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

import kotlin.system.exitProcess

import kotlinx.android.synthetic.main.layout_login.*

import org.jetbrains.anko.internals.AnkoInternals

class LoginActivity : UenLoadingActivity() {

    /**
     * Assigned once in initView and read by every click handler, watcher and dialog below, so none
     * of them may run before initView.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Set while the environment-switch dialog is open, so that radio changes made by the code
     * itself do not open a second dialog.
     */
    private var isShowDialog = false
    override fun bindLayout(): Int = R.layout.layout_login
    /**
     * Only "1", "2" and "3" are handled in the when blocks; any other value would leave the button
     * state and the login fields untouched.
     */
    private var loginFlag = "1" // 标志：1-手机号密码，2-账号密码，3-手机号验证码
    override fun initView() {
        hideTitle()
        UltimateBarX.with(this).transparent()
            .applyNavigationBar()
        UltimateBarX.with(this).config(
            BarConfig
                .newInstance()
                .transparent()
                .light(false)
        ).applyStatusBar()
        // The environment picker is shown only for these three build types; in other builds
        // enviromentRg is never shown and no listener is attached.
        if (BuildConfig.BUILD_TYPE == "devV2" || BuildConfig.BUILD_TYPE == "dev" || BuildConfig.BUILD_TYPE == "pre") {
            enviromentRg.show()
            // 环境：0-测试，1-预发，2-生产，4-开发
            when (EnvironmentManager.currentEnvironment) {
                0 -> devRp.isChecked = true
                1 -> preRp.isChecked = true
                2 -> productionRp.isChecked = true
                4 -> devV2Rp.isChecked = true
            }
            // Each radio id maps to the same environment code used by EnvironmentManager, for
            // example devV2Rp maps to 4.
            enviromentRg.setOnCheckedChangeListener { _, checkedId ->
                run {
                    when (checkedId) {
                        R.id.devRp -> changeEnvironment(0)
                        R.id.preRp -> changeEnvironment(1)
                        R.id.productionRp -> changeEnvironment(2)
                        R.id.devV2Rp -> changeEnvironment(4)
                    }
                }
            }
        }
        // Together with the transparent status and navigation bars set above, these flags let the
        // layout draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        // create is called on the factory directly, so each call to initView builds a new
        // LoginViewModel instead of reusing a stored one.
        this.viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            LoginViewModel::class.java
        )
        // Both phone fields get phoneNumAddSpace formatting, so every read of them below goes
        // through takeTextWithOutSpace.
        EditFormatUtil.phoneNumAddSpace(et_pwd_phone)
        EditFormatUtil.phoneNumAddSpace(et_code_phone)
        et_pwd_phone?.addTextChangedListener(customTextWatcher)
        et_pwd_pwd?.addTextChangedListener(customTextWatcher)
        et_pwd_pwd?.inputType =
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        et_account_account?.addTextChangedListener(customTextWatcher)
        et_account_pwd?.addTextChangedListener(customTextWatcher)
        // The account field uses the visible-password variation, so its text is shown in clear,
        // while the two password fields stay masked.
        et_account_account?.inputType =
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        et_account_pwd?.inputType =
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        et_code_phone?.addTextChangedListener(customTextWatcher)
        et_code_pwd?.addTextChangedListener(customTextWatcher)
        // The code field takes only digits.
        et_code_pwd?.inputType = InputType.TYPE_CLASS_NUMBER
        viewModel.isSelectedUserInfo.observe(this, {
            if (it == true) {
                iv_check?.setImageResource(R.drawable.icon_login_selected)
            } else {
                iv_check?.setImageResource(R.drawable.icon_login_selected_no)
            }
        })
        // observeForever is not tied to this activity's lifecycle. Values from 1 to 59 disable the
        // button, so 45 shows "45s后再发送". Null, 0 and anything 60 or above re-enable it with
        // "重新获取".
        viewModel.countDown.observeForever {
            if (it != null && it > 0 && it < 60) {
                tv_get_code?.isEnabled = false
                tv_get_code?.text = "${it}s后再发送"
                tv_get_code?.setTextColor(takeColor(this, com.xs.template.R.color.cB3B3B3))
            } else {
                tv_get_code?.isEnabled = true
                tv_get_code?.text = "重新获取"
                tv_get_code?.setTextColor(
                    takeColor(
                        this, R.color.c0D6EFF
                    )
                )
            }
        }
        // Runs after the watchers are attached, so the phone prefill in initList already updates
        // the login button's state.
        initList()
    }

    private fun initList() {
        // Missing key yields "", which leaves the password-mode phone field empty and the login
        // button disabled.
        val phone = SpHelper.getString("user_phone", "")
        Log.d(TAG, "initList() called:-----${phone}")
        et_pwd_phone.setText(phone)
        tv_privacy_agreement1?.click {
            AnkoInternals.internalStartActivity(
                this, WfmWebviewActivity::class.java, arrayOf(
                    "url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT),
                    "show_title_bar" to true,
                    "SHOW_TITLE_CONTENT" to "用户协议"
                )
            )
        }
        tv_privacy_agreement2.click {
            AnkoInternals.internalStartActivity(
                this, WfmWebviewActivity::class.java, arrayOf(
                    "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
                    "show_title_bar" to true,
                    "SHOW_TITLE_CONTENT" to "隐私协议"
                )
            )
        }
        tvForgetPassword?.click {
            AnkoInternals.internalStartActivity(this, ForgetPasswordActivity::class.java, emptyArray())
        }
        llWrapContext?.click {
            // A null value counts as false, so the first tap sets it to true.
            viewModel.isSelectedUserInfo.value = !(viewModel.isSelectedUserInfo.value ?: false)
        }
        tv_get_code?.click {
            // 发送验证码
            viewModel.phone.value = et_code_phone.takeTextWithOutSpace()
            // The send-code button checks with checkPhone and uses type "100006", while login
            // checks with checkPhoneV2.
            if (viewModel.phone.value.checkPhone()) {
                viewModel.sendVerCodeWithType({}, {}, "100006")
            }
        }
        tv_login?.click {
            tv_login.hideKeyboard()
            // Writes phone, pwd and code for the active mode and blanks the one it does not use,
            // so the view model never sends a value left over from another mode.
            when (loginFlag) {
                "1" -> {
                    // 手机号 + 密码登录
                    viewModel.phone.value = et_pwd_phone.takeTextWithOutSpace()
                    viewModel.pwd.value = et_pwd_pwd.takeTextWithOutSpace()
                    viewModel.code.value = ""
                    // An invalid phone returns from the click before the agreement check and
                    // before any request.
                    if (!viewModel.phone.value.checkPhoneV2()) return@click
                }
                "2" -> {
                    // 账号 + 密码登录
                    viewModel.phone.value = et_account_account.takeTextWithOutSpace()
                    viewModel.pwd.value = et_account_pwd.takeTextWithOutSpace()
                    viewModel.code.value = ""
                }
                "3" -> {
                    // 手机号 + 验证码登录
                    viewModel.phone.value = et_code_phone.takeTextWithOutSpace()
                    viewModel.pwd.value = ""
                    viewModel.code.value = et_code_pwd.takeTextWithOutSpace()
                    if (!viewModel.phone.value.checkPhoneV2()) return@click
                }
            }

            // The agreement toast appears only when the value is exactly false.
            if (viewModel.isSelectedUserInfo.value == false) {
                "请先阅读并同意《用户协议》和《隐私政策》".showToast(CustomToast.INFO)
            } else {
                // login receives this lambda and opens the bind dialog with whatever
                // LoginResultBean it passes back.
                viewModel.login(this) {
                    // 显示验证码登录弹窗
                    showCodeLoginDialog(it)
                }
            }
        }
        tv_other_login_methods?.click {
            otherLoginMethodsDialog()
        }
    }

    /**
     * A property initializer, so it exists before initView attaches it. Each change re-reads
     * loginFlag and enables tv_login only when both fields of the active mode are non-empty.
     */
    private val customTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            when (loginFlag) {
                "1" -> {
                    // 手机号 + 密码登录
                    findViewById<TextView>(R.id.tv_login)?.let { loginButton ->
                        loginButton.isEnabled = et_pwd_phone.takeTextWithOutSpace().isNotEmpty() &&
                                    et_pwd_pwd.takeTextWithOutSpace().isNotEmpty()
                    }
                }
                "2" -> {
                    // 账号 + 密码登录
                    findViewById<TextView>(R.id.tv_login)?.let { loginButton ->
                        loginButton.isEnabled = et_account_account.takeTextWithOutSpace().isNotEmpty() &&
                                    et_account_pwd.takeTextWithOutSpace().isNotEmpty()
                    }
                }
                "3" -> {
                    // 手机号 + 验证码登录
                    findViewById<TextView>(R.id.tv_login)?.let { loginButton ->
                        loginButton.isEnabled = et_code_phone.takeTextWithOutSpace().isNotEmpty() &&
                                    et_code_pwd.takeTextWithOutSpace().isNotEmpty()
                    }
                }
            }
        }
    }

    /**
     * 切换环境
     */
    private fun changeEnvironment(environment: Int) {
        if (isShowDialog) return
        // The confirm text depends on the code: 0 test, 1 pre-release, 2 production, 4
        // development. Any other code leaves the text unset.
        CommonDialog(
            this, R.style.UenCommonDialog, R.layout.hint_change_environment, false
        ).handle { dialog, view ->
            when (environment) {
                0 -> {
                    view.findViewById<TextView>(R.id.content).text = "确定切换环境到【测试-DEV】?"
                }
                1 -> {
                    view.findViewById<TextView>(R.id.content).text = "确定切换环境到【预发-UAT】?"
                }
                2 -> {
                    view.findViewById<TextView>(R.id.content).text = "确定切换环境到【生产-PROD】?"
                }
                4 -> {
                    view.findViewById<TextView>(R.id.content).text = "确定切换环境到【开发-DEV】?"
                }

            }
            view.findViewById<TextView>(R.id.cancel).click {
                // Re-checking the stored environment fires the group listener, but isShowDialog is
                // still true at that point, so changeEnvironment returns at once; the flag is
                // cleared only afterwards.
                when (EnvironmentManager.currentEnvironment) {
                    0 -> devRp.isChecked = true
                    1 -> preRp.isChecked = true
                    2 -> productionRp.isChecked = true
                    4 -> devV2Rp.isChecked = true
                }
                dialog.dismiss()
                isShowDialog = false
            }
            // The tapped button is already checked, so checking it again does not fire the
            // listener. The choice is saved through updateEnvironment, and exitProcess(0) then
            // ends the process, so nothing after it runs.
            view.findViewById<TextView>(R.id.ok).click {
                dialog.dismiss()
                isShowDialog = false
                when (environment) {
                    0 -> {
                        devRp.isChecked = true
                        EnvironmentManager.updateEnvironment(0)
                        exitProcess(0)
                    }
                    1 -> {
                        preRp.isChecked = true
                        EnvironmentManager.updateEnvironment(1)
                        exitProcess(0)
                    }
                    2 -> {
                        productionRp.isChecked = true
                        EnvironmentManager.updateEnvironment(2)
                        exitProcess(0)
                    }
                    4 -> {
                        devV2Rp.isChecked = true
                        EnvironmentManager.updateEnvironment(4)
                        exitProcess(0)
                    }
                }
            }
        }.show()
        // Set after show() returns; until cancel or OK clears it, every later radio change is
        // ignored by the guard at the top.
        isShowDialog = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the view model's countdown when the screen goes away.
        viewModel.stopSignInCountdown()
    }

    /**
     * 显示验证码登录弹窗
     */
    fun showCodeLoginDialog(t: LoginResultBean?) {
        // t may be null, in which case the bind request is sent with a null orgId.
        CommonDialog(
            this, R.style.UenCommonDialog, R.layout.hint_code_login, false
        ).handle { dialog, view ->
            val etPhoneLogin = view.findViewById<ClearEditText>(R.id.et_phone_login)
            val etPhoneCode = view.findViewById<ClearEditText>(R.id.et_phone_code)
            val tvSendCode = view.findViewById<TextView>(R.id.tvSendCode)
            val btnBind = view.findViewById<Button>(R.id.btnBind)
            EditFormatUtil.phoneNumAddSpace(etPhoneLogin)
            // Both watchers apply the same rule: btnBind is enabled only when the phone is
            // non-blank and the trimmed code is non-blank.
            etPhoneLogin.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    btnBind.isEnabled = etPhoneLogin.takeTextWithOutSpace().isNotBlank() && etPhoneCode.text.trim().isNotBlank()
                }

            })
            etPhoneCode.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    btnBind.isEnabled = etPhoneLogin.takeTextWithOutSpace().isNotBlank() && etPhoneCode.text.trim().isNotBlank()
                }

            })
            view.findViewById<ImageView>(R.id.ivCodeClose).click {
                dialog.dismiss()
            }
            btnBind.click {
                val verCode = etPhoneCode.text.trim().toString()
                // The mobile number comes from bindPhone, which only tvSendCode sets, so the bind
                // uses the number the code was sent to, not whatever the field holds now.
                val mobile = viewModel.bindPhone.value
                val orgId = t?.orgId
                // Bind type "100030" matches the code-send type below. On success,
                // loginAfterBindPhone retries login, and the failure callback does nothing.
                viewModel.bindPhone(RequestLoginBind(verCode, mobile, orgId, "100030"), {
                    // 绑定成功
                    viewModel.loginAfterBindPhone(this)
                }, {})
            }
            tvSendCode.click {
                viewModel.bindPhone.value = etPhoneLogin.takeTextWithOutSpace()
                // A code is requested only when the entered number passes checkPhoneV2.
                if (viewModel.bindPhone.value.checkPhoneV2()) {
                    viewModel.sendVerCodeWithTypeV2({}, {}, "100030")
                }
            }
            // Uses the same countDown as the main screen with the same 1 to 59 range, but shows
            // only the seconds, such as "30 s".
            viewModel.countDown.observeForever {
                if (it != null && it > 0 && it < 60) {
                    tvSendCode.isEnabled = false
                    tvSendCode.text = "${it} s"
                } else {
                    tvSendCode.isEnabled = true
                    tvSendCode.text = "重新获取"
                }
            }
        }.show()
    }

    /**
     * 其他登录方式弹窗
     */
    private fun otherLoginMethodsDialog() {
        // Each option shows one of the three layouts, hides the other two, sets loginFlag and then
        // clears fields.
        BottomDialog(this, R.layout.dialog_other_login_methods).handle { dialog, view ->
            view.findViewById<TextView>(R.id.tvPasswordLogin).click {
                // 密码登录
                findViewById<LinearLayout>(R.id.llPasswordLogin)?.show()
                findViewById<LinearLayout>(R.id.llAccountLogin)?.hide()
                findViewById<LinearLayout>(R.id.llVeriCodeLogin)?.hide()
                // loginFlag changes before the fields are cleared, so the watcher, fired by
                // setText, checks the new mode's fields and disables the button. In password mode
                // only the password is cleared, and the saved phone stays.
                loginFlag = "1"
                et_pwd_pwd?.setText("")
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tvAccountLogin).click {
                // 账号登录
                findViewById<LinearLayout>(R.id.llPasswordLogin)?.hide()
                findViewById<LinearLayout>(R.id.llAccountLogin)?.show()
                findViewById<LinearLayout>(R.id.llVeriCodeLogin)?.hide()
                loginFlag = "2"
                et_account_account?.setText("")
                et_account_pwd?.setText("")
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.tvVeriCodeLogin).click {
                // 验证码登录
                findViewById<LinearLayout>(R.id.llPasswordLogin)?.hide()
                findViewById<LinearLayout>(R.id.llAccountLogin)?.hide()
                findViewById<LinearLayout>(R.id.llVeriCodeLogin)?.show()
                loginFlag = "3"
                et_code_phone?.setText("")
                et_code_pwd?.setText("")
                dialog.dismiss()
            }
            // 判断 登录器 是否可用，决定显示方式
            if (UenOneKeyLoginManager.isAvailable) {
                // The one-click entries are shown only when the manager reports it is available.
                view.findViewById<View>(R.id.vOneClickLogin).show()
                view.findViewById<TextView>(R.id.tvOneClickLogin).show()
            }
            view.findViewById<TextView>(R.id.tvOneClickLogin).click {
                // 一键登录
                dialog.dismiss()
                // Closes the dialog and this activity, and starts no login here.
                finish()
            }
            view.findViewById<TextView>(R.id.tvCancel).click {
                dialog.dismiss()
            }
        }.show()
    }
}
