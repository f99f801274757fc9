/*
 * Shows a fullscreen window with no dimming and a transparent status bar, then runs a one-key
 * login from the token passed in KEY_TOKEN. initView creates the LoginViewModel before
 * tryToLoginImpl uses it. The token goes to oneKeyMobileQuery. Its success result either turns off
 * one-key login and opens LoginActivity, or hands the mobile and tradeNo to loginOneKey. A failed
 * query opens LoginActivity and closes this screen.
 */
package com.xs.wfm.ui.login

import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.xs.template.UenApp
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.widget.MyVideoView
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import org.jetbrains.anko.startActivity

class LoginDialogActivity : UenLoadingActivity() {

    private lateinit var viewModel: LoginViewModel
    private var mVideoView: MyVideoView? = null
    private var isShowDialog = false
    private var accountLogin = false

    companion object {
        const val KEY_TOKEN = "KEY_TOKEN"
    }

    override fun bindLayout(): Int {
        return R.layout.`dialog_activity_layout`
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching outside the window does not close it, so the login attempt cannot be dismissed
        // that way.
        setFinishOnTouchOutside(false)
        window.setDimAmount(0f); // 背景是否变暗

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //状态栏白色透明
        val config = BarConfig.newInstance().fitWindow(false)
            .colorRes(android.R.color.transparent).light(false)
        UltimateBarX.get(this).config(config).applyStatusBar()

    }

    override fun initView() {
        hideTitle()
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            LoginViewModel::class.java
        )

        tryToLoginImpl()
    }

    /**
     * try to login
     */
    private fun tryToLoginImpl() {
        // With no token extra nothing is requested, and the activity stays open with no further
        // action.
        intent.getStringExtra(KEY_TOKEN)?.apply {
            viewModel.oneKeyMobileQuery(
                this,
                {
                    // The literal is on the left, so a null result or a null isRegister goes to
                    // the else branch and calls realLogin with null mobile and tradeNo.
                    if ("0" == it?.isRegister) {
                        // Clearing this flag keeps one-key login from being treated as usable for
                        // a number the server reports as unregistered.
                        UenOneKeyLoginManager.isAvailable = false
                        // 该手机号没有注册，请更换手机号
                        showToast("该手机没有注册，请更换手机号")
                        UenApp.removeAll()
                        startActivity<LoginActivity>()
                    } else {
                        realLogin(it?.mobile, it?.tradeNo)
                    }
                },
                {
                    startActivity<LoginActivity>()
                    finish()
                }
            )
        }
    }

    private fun realLogin(mobile: String?, tradeNo: String?) {
        viewModel.loginOneKey(this, mobile, tradeNo)
    }
}
