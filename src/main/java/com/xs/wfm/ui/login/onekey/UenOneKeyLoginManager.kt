/*
 * Wraps the ShanYan one-key login SDK: it builds the authorization page's look, reacts to the
 * SDK's click callback codes and runs the one-key login through a LoginViewModel. The object keeps
 * one shared viewModel field. postLogin assigns it before it queries the phone's registration, and
 * realLogin reads it, so realLogin must come after postLogin. Callers pass a Context that these
 * methods cast to UenLoadingActivity or Activity, so a different context type fails at the cast.
 */
package com.xs.wfm.ui.login.onekey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.xs.template.UenApp
import com.xs.template.ext.drawable
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.LoginDialogActivity
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.util.AbScreenUtils
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity
import org.json.JSONObject

object UenOneKeyLoginManager {

    var isAvailable = false

    /**
     * Assigned only in postLogin; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: LoginViewModel

    fun wantLoginClicked(code: Int, result: String?, context: Context?) {
        Log.d(
            "wantLoginClicked",
            "wantLoginClicked() called with: code = $code, context = $context"
        )
        // Dispatches on the SDK's result code: 1000 starts the login dialog, 1011 does nothing,
        // and every other code hides the SDK's loading view.
        when (code) {
            1000 -> {
                //点击登录回调
                if (context != null) {
                    // optString yields an empty token rather than throwing when the JSON has no
                    // token key.
                    context.startActivity<LoginDialogActivity>("KEY_TOKEN" to JSONObject(result).optString("token"))
                }
            }
            1011 -> {

            }
            else -> {
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
            }
        }
    }

    private fun postLogin(context: Context?, result: String?) {
        // A new model replaces the shared field on every call, so realLogin uses the one from the
        // latest postLogin.
        viewModel = ViewModelProvider.AndroidViewModelFactory(UenApp.application).create(LoginViewModel::class.java)
        val token = JSONObject(result).optString("token")
        viewModel.oneKeyMobileQuery(token, {
            (context as UenLoadingActivity).closeLoading()
            // An isRegister of "0" stops with a toast; any other value, null included, proceeds to
            // realLogin with mobile and tradeNo.
            if ("0" == it?.isRegister) {
                showToast("该手机没有注册，请更换手机号")
            } else {
                realLogin(it?.mobile, it?.tradeNo, context)
            }
        }, {
            (context as UenLoadingActivity).closeLoading()
            context?.startActivity<LoginActivity>()
        })
    }

    internal fun realLogin(mobile: String?, tradeNo: String?, context: Context?) {
        viewModel.loginOneKey(context as Activity, mobile, tradeNo)
    }


    fun getGConfig(context: Context): ShanYanUIConfig {
        val authLayoutResID = context.resources.getDrawable(R.drawable.login_demo_auth_no_bg)// 自定义授权页样式
        val loginBtnImg = context.resources.getDrawable(R.drawable.login_demo_auth_loginbt_cus_g)// 登录按钮背景图片
        val layoutInflater = LayoutInflater.from(context)
        // The bottom view is inflated without a parent, so its layout params are set by hand to
        // anchor it at the bottom left, 116dp above the bottom edge.
        val inflate = layoutInflater.inflate(R.layout.layout_onekey_bottom, null) as RelativeLayout
        val mRelativeParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mRelativeParams.setMargins(0, 0, 0, (AbScreenUtils.dp2px(context, 116f)))
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        inflate.layoutParams = mRelativeParams

        /**
         * 复选框未选中状态样式
         */
        val uncheckedImg = UenApp.application.drawable(R.drawable.agreement_nochecked)
        /**
         * 复选框选中状态样式
         */
        val checkedImg = UenApp.application.drawable(R.drawable.agreement_checked)
        // From the bottom, the number sits at 248, the slogan at 225, the login button at 161 and
        // the privacy text at 35; the 16 x-offsets and the button width of screen width minus 32
        // keep elements aligned to a 16 inset.
        return ShanYanUIConfig.Builder().setAuthBGImgPath(context.getDrawable(R.drawable.splash_bg))
            .setAuthNavHidden(true)
            .setLightColor(true)
            .setStatusBarHidden(false)
            .setLogoHidden(true)
            .setNumFieldOffsetX(16)
            .setNumFieldOffsetBottomY(248)
            .setNumberColor(Color.parseColor("#ffffff"))
            .setNumberSize(24)
            .setNumberBold(true)
            .setSloganOffsetBottomY(225)
            .setSloganOffsetX(16)
            .setSloganTextSize(12)
            .setSloganTextColor(Color.parseColor("#FFFFFF"))
            .setLogBtnOffsetBottomY(161)
            .setLogBtnText("本机号码一键登录")
            .setLogBtnTextSize(16)
            .setLogBtnTextColor(Color.parseColor("#000000"))
            .setLogBtnWidth((AbScreenUtils.getScreenWidth(context, true) - 32))
            .setLogBtnImgPath(loginBtnImg)
            .addCustomView(inflate, false, false, ShanYanCustomInterface { _, _ ->
                val intent = Intent(UenApp.application, LoginActivity::class.java)
                // The activity starts from the application context, not an Activity, so Android
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                UenApp.application.startActivity(intent)
            })
            .setAppPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#9FCAFF"))
            .setPrivacySmhHidden(false)
            .setPrivacyState(false)
            .setPrivacyOffsetX(16)
            .setPrivacyOffsetBottomY(35)
            .setPrivacyTextSize(12)
            .setPrivacyState(false)
            .setPrivacyOffsetGravityLeft(true)
            .setAppPrivacyOne("用户隐私协议", H5UrlRouter.url(UrlEnum.PRIVACY_POLICY))
            .setAppPrivacyTwo("用户协议", H5UrlRouter.url(UrlEnum.USER_AGREEMENT))
            .setcheckBoxOffsetXY(0, 5)
            .setCheckBoxWH(20, 20)
            .setCheckBoxMargin(0, 5, 0, 5)
            .setPrivacyText(
                "我已阅读并同意", " ",
                "及",
                "", "并授权新闪收银助手获取本机号码"
            )
            .setUncheckedImgPath(uncheckedImg)
            .setCheckedImgPath(checkedImg)
            .setOperatorPrivacyAtLast(false)
            .setPrivacyCustomToast(CustomToast.makeText(UenApp.application,"请阅读并勾选协议",Toast.LENGTH_SHORT,CustomToast.DEFAULT))
            .build()
    }
}
