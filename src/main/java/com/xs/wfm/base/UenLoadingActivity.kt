/*
 * A base activity for screens that need a loading dialog: it creates one dialog lazily, reuses it,
 * and shows or dismisses it on request. It also keeps the resource font scale at its default,
 * reloads the access token on resume, and offers a one-key login entry. openLoginActivity asks
 * OneKeyLoginManager to open its authorization page. If the page fails to open, or a later result
 * is not one of the two handled codes, the user goes to LoginActivity.
 */
package com.xs.wfm.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.xs.template.base.UenBaseActivity
import com.xs.template.config.AppConfig
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.appbase.AppStatusManager
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.util.AbScreenUtils
import com.xs.wfm.widget.ULoadingDialog
import com.xscashier.zs.R
import org.jetbrains.anko.startActivity
import org.json.JSONObject

abstract class UenLoadingActivity : UenBaseActivity() {
    override fun showLoadingView() {
        if (isFinishing) {
            return
        }
        if (loadingDialog == null) {
            // The dialog is built once and then reused, so isCancelable is read only here;
            // changing it after the first showLoadingView call does not change the existing
            // dialog.
            loadingDialog = ULoadingDialog(this, R.style.TransparentDialogStyle, isCancelable)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }
    private var loadingDialog: ULoadingDialog? = null
    protected var isCancelable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KLog.e("Top", javaClass.simpleName)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val instance = AppStatusManager.getInstance()
        // If AppStatusManager reports status 0 when the system restores this activity's state,
        // restartApp is called with this activity.
        if (instance.appStatus == 0) {
            AppStatusManager.getInstance().restartApp(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.accessToken.isNullOrEmpty()){
            // The saved "token" value is read only when the in-memory token is null or empty, and
            // the fallback passed is that same empty value.
            AppConfig.accessToken=SpHelper.getString("token", AppConfig.accessToken)
        }
    }

    override fun closeLoadingView() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    //设置resources字体大小不受系统字体大小影响
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        // setToDefaults puts fontScale back to 1.0 on a new Configuration, and it is applied each
        // time resources are fetched, so system font size changes do not enlarge text.
        configuration.setToDefaults()
        resources?.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    /**
     * 弹出一键登录授权页，失败时进入账号登录页
     */
    fun openLoginActivity(){
        OneKeyLoginManager.getInstance().openLoginAuth(true, object: OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                // Any open status other than 1000 goes to LoginActivity; an exception from
                // starting it is only printed.
                if (code != 1000) {
                    try {
                        startActivity<LoginActivity>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        },OneKeyLoginListener { code, s ->
            try {
                if (code == 1000) {
                    //拉起登录接口
                    UenOneKeyLoginManager.wantLoginClicked(code, s,this@UenLoadingActivity)
                } else if (code==1011){
                    // For code 1011 the result string is parsed as JSON and its innerDesc field is
                    // toasted; a string that is not JSON throws and lands in the catch below.
                    val obj = JSONObject(s)
                    AbScreenUtils.showToast(applicationContext,obj.optString("innerDesc"))
                } else {
                    //其他情况隐藏授权页loading并进入账号登录页
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    startActivity<LoginActivity>()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

}
