/*
 * Opens the one-key login auth page as soon as this screen starts, and falls back to the regular
 * login screen when that fails. onCreate sets the shared availability flag and styles the system
 * bars. initView then applies the auth theme and calls openLoginActivity. Two listeners handle
 * results: any code other than 1000 shows the error text from the result JSON and calls skip,
 * which clears the flag and starts LoginActivity. The back key needs two presses within WAIT_TIME
 * to exit the app.
 */
package com.xs.wfm.ui.login.onekey

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.xs.template.R
import com.xs.template.UenApp
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.login.LoginActivity
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class VideoLoginActivity : UenLoadingActivity() {

    override fun bindLayout(): Int {
        return com.xscashier.zs.R.layout.login_one_activity_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set on every creation; skip turns it back to false when falling back to the login
        // screen.
        UenOneKeyLoginManager.isAvailable = true
        // 状态栏透明
        UltimateBarX.get(this)
                .fitWindow(false)
                .transparent()
                .applyStatusBar()
        // 导航栏黑色
        UltimateBarX.get(this)
                .fitWindow(false)
                .colorRes(R.color.black)
                .applyNavigationBar()
        // Applied last to the status bar, after the earlier transparent() call, with a transparent
        // colour and light(true).
        val config = BarConfig.newInstance()
                .fitWindow(false)
                .colorRes(R.color.transparent)
                .light(true)
        UltimateBarX.get(this)
                .config(config)
                .applyStatusBar()
    }

    override fun onRestart() {
        super.onRestart()
        // startVideo currently only writes a log line.
        startVideo()
    }

    private fun startVideo() {
        KLog.e(TAG, "startVideo---")
    }

    private fun stopVideo() {
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private var exitTime: Long = 0
    /**
     * Window in milliseconds in which a second back press exits.
     */
    private val WAIT_TIME: Long = 2000

    override fun initView() {
        hideTitle()
        // The theme is set before openLoginActivity opens the auth page.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(UenOneKeyLoginManager.getGConfig(applicationContext), null)
        openLoginActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopVideo()
    }

    /**
     * 请求一键登录授权页，失败时转到登录界面
     */
    fun openLoginActivity(activity: Activity) {
        // The first listener only acts on codes other than 1000; for those it shows the error text
        // and falls back.
        OneKeyLoginManager.getInstance().openLoginAuth(true, { code, result ->
            KLog.e(TAG, "code = $code")
            if (code != 1000) {
                try {
                    try {
                        val jsonObject = JSONObject(result)
                        val innerCodes = jsonObject.optString("innerDesc")
                        // If innerDesc holds a JSON object with a non-empty desc, e.g.
                        // {"desc":"xxx"}, the toast shows xxx; otherwise it shows innerDesc as is,
                        // which may be empty. If innerDesc starts with "{" but is not valid JSON,
                        // the constructor throws and no toast is shown.
                        if (innerCodes.startsWith("{") && !JSONObject(innerCodes).optString("desc").isNullOrEmpty()) {
                            val innerCode = JSONObject(innerCodes).optString("desc")
                            KLog.e(TAG, "desc = $innerCode")

                            showToast(innerCode)
                        } else {
                            KLog.e(TAG, "innerDesc = $innerCodes")
                            showToast(innerCodes)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Runs whether or not parsing succeeded, because the inner catch swallows JSON
                    // errors.
                    skip()
                } catch (e: Exception) {
                    e.printStackTrace()
                    skip()
                }
            }
        }) { code, result ->


            try {
                KLog.e(TAG, "code2 = $code")
                // The outer try also covers wantLoginClicked, so an exception from it ends in
                // skip.
                if (code == 1000) {
                    UenOneKeyLoginManager.wantLoginClicked(code, result, this)
                } else if (code == 1011) {
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                    finish()
                } else {
                    try {
                        // Hides the auth page's loading indicator before the error toast.
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                        val jsonObject = JSONObject(result)
                        val innerCodes = jsonObject.optString("innerDesc")
                        if (innerCodes.startsWith("{") && !JSONObject(innerCodes).optString("desc").isNullOrEmpty()) {
                            val innerCode = JSONObject(innerCodes).optString("desc")
                            KLog.e(TAG, "desc2 = $innerCode")

                            showToast(innerCode)
                        } else {
                            KLog.e(TAG, "innerDesc2 = $innerCodes")
                            showToast(innerCodes)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    skip()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                skip()
            };
        }
    }

    /**
     * 跳转登录界面
     */
    fun skip() {
        UenOneKeyLoginManager.isAvailable = false
        // If topTask is null, no login screen is started, but the auth page is still closed.
        UenApp.removeAll()
        UenApp.topTask?.startActivity<LoginActivity>()
        OneKeyLoginManager.getInstance().finishAuthActivity()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with exitTime 0, the first press shows the hint and records the time. A
            // second press within 2000 ms exits, and one after that shows the hint again.
            if ((System.currentTimeMillis() - exitTime) > WAIT_TIME) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                // finishAffinity exists only from API 16 (JELLY_BEAN).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity()
                }
                UenApp.exitApp()
            }
            // Back is always consumed here, so the default back handling never runs for it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
