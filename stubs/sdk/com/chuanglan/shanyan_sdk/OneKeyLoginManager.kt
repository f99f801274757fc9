// Stand-in for Shanyan one-key login SDK (a sign-in service): the device's own number (TelephonyManager) is the one offered; the auth page's login button reports 1000 with token "shanyan:<number>" for the backend's mobileQuery.
package com.chuanglan.shanyan_sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject
import java.lang.ref.WeakReference

class OneKeyLoginManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val handler = Handler(Looper.getMainLooper())
    private var app: Application? = null
    private var current: WeakReference<Activity>? = null
    private var config: ShanYanUIConfig? = null
    private var page: AuthPage? = null

    /**
     * The appId is not used here, while the Shanyan SDK initialises against its service with it;
     * 1022 here only means an Application was found.
     */
    fun init(context: Context, appId: String?, listener: InitListener?) {
        val application = context.applicationContext as? Application
        if (application != null && application !== app) app = application.also { it.registerActivityLifecycleCallbacks(this) }
        handler.post {
            if (app != null) listener?.getInitStatus(1022, "初始化成功") else listener?.getInitStatus(1023, fail(1023, "no application context"))
        }
    }

    fun getPhoneInfo(listener: GetPhoneInfoListener?) {
        // Only a readable 11-digit line number starting with 1 counts here, while the SDK
        // prefetches through the carrier network and needs no readable line number.
        val number = number()
        handler.post {
            if (number != null) listener?.getPhoneInfoStatus(1022, JSONObject().put("number", mask(number)).toString())
            else listener?.getPhoneInfoStatus(1023, fail(1023, "无法获取本机号码"))
        }
    }

    /**
     * The landscape config is dropped here, while the SDK uses it when the auth page is shown in
     * landscape.
     */
    fun setAuthThemeConfig(portrait: ShanYanUIConfig?, landscape: ShanYanUIConfig?) { config = portrait }

    fun openLoginAuth(isFinish: Boolean, openListener: OpenLoginAuthListener?, loginListener: OneKeyLoginListener?) = handler.post {
        val activity = current?.get()
        val number = number()
        if (activity == null || activity.isFinishing || number == null) {
            openListener?.getOpenLoginAuthStatus(1023, fail(1023, if (number == null) "无法获取本机号码" else "授权页无法拉起"))
            return@post
        }
        page?.dismiss()
        page = AuthPage(activity, config ?: ShanYanUIConfig.Builder().build(), mask(number), "shanyan:$number", isFinish) { code, result ->
            loginListener?.getOneKeyLoginStatus(code, result)
        }.also { it.show() }
        openListener?.getOpenLoginAuthStatus(1000, JSONObject().put("innerCode", 1000).put("innerDesc", "授权页拉起成功").toString())
    }

    fun finishAuthActivity() {
        page?.dismiss()
        page = null
    }

    fun setLoadingVisibility(visible: Boolean) { page?.setLoading(visible) }

    private fun number(): String? {
        val tm = app?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return null
        @Suppress("DEPRECATION", "MissingPermission", "HardwareIds")
        val digits = runCatching { tm.line1Number }.getOrNull()?.filter { it.isDigit() }?.takeLast(11)
        return digits?.takeIf { it.length == 11 && it.startsWith("1") }
    }

    private fun mask(n: String) = n.take(3) + "****" + n.takeLast(4)

    private fun fail(code: Int, desc: String) = JSONObject().put("innerCode", code).put("innerDesc", desc).toString()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { current = WeakReference(activity) }
    override fun onActivityResumed(activity: Activity) { current = WeakReference(activity) }
    override fun onActivityDestroyed(activity: Activity) {
        if (page?.owner == activity) finishAuthActivity()
        if (current?.get() == activity) current = null
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = OneKeyLoginManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
