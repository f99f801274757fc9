/*
 * Exposes native app functions to JavaScript in a WebView through @JavascriptInterface methods on
 * an object that wraps a ShopMallFragment. Most calls take a JSON string, parsed with org.json,
 * and answer either with a plain string or with a Gson-serialised WebBaseBean envelope built from
 * AppConfig and XsConstant values. Bridge methods run on a background thread, not the main thread,
 * so calls that change views post their work with runOnUiThread. Payment runs PayTask on a new
 * thread and hands its result map to the fragment's mHandler as a Message tagged SDK_PAY_FLAG.
 */
package com.xs.wfm.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.util.Log
import android.webkit.JavascriptInterface

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.Utils
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.WebUserInfoNew
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.fragment.ShopMallFragment
import com.xs.wfm.util.PackageUtils

import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

const val TAG = "AndroidInterface"
/**
 * Goes into Message.what with every payment result, so the handler can tell these messages apart
 * from others by what == 1.
 */
val SDK_PAY_FLAG = 1

/**
 * describe：供js调用的原生接口实现
 */
class WfmAndroidInterfaceFragment constructor(fragment: ShopMallFragment) :
    EasyPermissions.PermissionCallbacks {
    /**
     * Set only from the constructor and never reassigned here, yet every use goes through ?., so
     * with no fragment those calls do nothing.
     */
    private var fragment: ShopMallFragment? = fragment
    /**
     * One Gson instance serialises every bean response built in this class.
     */
    protected val gson: Gson = Gson()

    /**
     * 隐藏底部导航栏
     * @param jsonInfo
     */
    @JavascriptInterface
    fun hideBottom(jsonInfo: String) {
        KLog.d(TAG, "str = $jsonInfo")
        // The "hidden" key is read without a has() check, so if it is missing the JSONException
        // escapes to the bridge caller before the try block.
        val jsonObj = JSONObject(jsonInfo)
        // The value is inverted into a visibility flag: {"hidden":true} gives false. The string
        // "true" also parses as true, and any other value gives visibility true.
        val mainFragmentVisibility = !jsonObj["hidden"].toString().toBoolean()
        // A null activity or one that is not a MainCoreActivity fails the cast, and the empty
        // catch turns this into a silent no-op.
        try {
            (fragment?.activity as MainCoreActivity).hideNavigator(mainFragmentVisibility)
        } catch (e: Exception) {

        }
    }

    @JavascriptInterface
    fun isAppXsfInstall(): Boolean {
        //判断XSF支付APP是否安装
        return PackageUtils.checkApkExist(
            App.getInstance(),
            "com.sxypay.sxyapp"
        )
    }

    /**
     * 跳转浏览器
     */
    @JavascriptInterface
    fun jumpToBrowser(jsonInfo: String) {
        //{"url":"https://www.shop.example"}
        val url = JSONObject(jsonInfo).getString("url")
        KLog.d(TAG, "url = $jsonInfo")
        // requireActivity throws IllegalStateException when the fragment is not attached, so the
        // else branch is reached only when fragment is null.
        val activity = fragment?.requireActivity()
        if (activity != null) {
            openBrowser(activity, url)
        } else {
            throw NullPointerException()
        }
    }

    /**
     * 打开浏览器
     */
    private fun openBrowser(context: Context, url: String?) {
        KLog.d(TAG, "context = $context, url = $url")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url = Uri.parse(url)
        intent.data = content_url
        // resolveActivity is null when no installed app handles the URI. That case shows a toast
        // instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.resolveActivity(context.packageManager)
            // Wrapping the intent in a chooser makes the user pick a browser each time, even if a
            // default is set.
            val chooser = Intent.createChooser(intent, "请选择浏览器")
            context.startActivity(chooser)
        } else {
            "链接错误或无浏览器".showToast()
        }
    }

    /**
     * 判断是否返回开通鑫收富
     */
    @JavascriptInterface
    fun isOpenXSFPay() {
        // Only sets the flag on the fragment. Nothing happens if fragment is null.
        fragment?.openXsf = true
        KLog.d(TAG, "isOpenXSFPay() called${fragment?.openXsf}")
    }

    //返回App token
    @JavascriptInterface
    fun getAppToken(): String? {
        return AppConfig.accessToken
    }


    @JavascriptInterface
    fun getAppTokenJson(): String {
        // Wraps the possibly null token in a WebTokenBean inside WebBaseBean, so the page gets the
        // same envelope as getUserInfo and getClientInfo.
        var dataJson = WebTokenBean(AppConfig.accessToken)
        var mAppToken = WebBaseBean(data = dataJson)
        return gson.toJson(mAppToken)
    }

    //获取用户的手机号
    @JavascriptInterface
    fun getUserName(): String? {
        return AppConfig.userPhone
    }

    //返回App appkey
    @JavascriptInterface
    fun getAppKey(): String {
        return AppConfig.appKey
    }



    //返回用户信息
    @JavascriptInterface
    fun getUserInfo(): String {
        KLog.d(TAG, "getUserInfo ---${AppConfig.userId}")


        // The user id comes from AppConfig, while name, business phone and shop name come from
        // XsConstant.AppConfig, two separate config sources.
        var mUserInfo = WebUserInfoNew(
            AppConfig.userId, XsConstant.AppConfig.userName,
            XsConstant.AppConfig.busPhone, XsConstant.AppConfig.shopName
        )

        var dataJson = WebBaseBean(data = mUserInfo)
        return gson.toJson(dataJson)

    }

    //返回App信息
    @JavascriptInterface
    fun getClientInfo(): String {
        // Platform is always the literal "Android". The device id comes from Utils.getUDID on the
        // application context.
        var mClientInfo = WebClientInfo(
            AppConfig.clientVersion,
            "Android",
            AppConfig.clientName,
            Utils.getUDID(UenApp.application),
            AppConfig.clientInfo
        )
        var dataJson = WebBaseBean(data = mClientInfo)
        return gson.toJson(dataJson)
    }


    //打开新网页
    @JavascriptInterface
    fun openNativeWeb(jsonInfo: String) {
        KLog.e(TAG, "jsonInfo1 = $jsonInfo")
        val jsonObj = JSONObject(jsonInfo)
        // jsonHas gives null for missing keys, so title and url may reach the activity as null
        // extras.
        val title = jsonHas(jsonObj, "title")
        val url = jsonHas(jsonObj, "url")
        // Stringified by jsonHas, so both a JSON true and the string "true" turn the title bar on;
        // anything else or a missing key turns it off.
        val haveNavTitle = jsonHas(jsonObj, "haveNavTitle")
        val activity = fragment?.requireActivity()
        if (activity != null) {
            // The pair keys become intent extras, and they must match the names WfmWebviewActivity
            // reads.
            AnkoInternals.internalStartActivity(
                activity,
                WfmWebviewActivity::class.java,
                arrayOf(
                    "url" to url,
                    "show_title_bar" to (haveNavTitle == "true"),
                    "SHOW_TITLE_CONTENT" to title
                )
            )
        }
    }


    @JavascriptInterface
    fun sharePhotoQQ(base: String) {
        KLog.a(TAG, "base = $base")
    }

    @JavascriptInterface
    fun shareForH5(content: String) {
        KLog.a(TAG, "s = $content")
    }

    @JavascriptInterface
    fun getLocalInfo() {
        KLog.d(TAG, "getLocalInfo-----")
    }

    //分享
    @JavascriptInterface
    fun shareBox(base: String) {
        KLog.d(TAG, base)
    }

    @JavascriptInterface
    fun megFaceAuth() {
        KLog.d(TAG, "megFaceAuth ---")
    }

    @JavascriptInterface
    fun uploadPic(jsonInfo: String) {
        KLog.e(TAG, "jsonInfo = $jsonInfo")
    }


    //跳转到登录页面
    @JavascriptInterface
    fun webToLogin() {
        KLog.d(TAG, "webToLogin-----")
    }

    //设置状态栏style
    @JavascriptInterface
    fun setStatusBarDarkStyle(str: String) {
        KLog.d(TAG, "444str = $str")
        var style = ""
        var jsonObj = JSONObject(str)
        try {
            // A missing key gives "". A non-string value throws ClassCastException, which the
            // catch below turns into a stack trace and log only.
            style = if (jsonObj.has("style")) jsonObj["style"] as String else ""
            // The fragment call is posted to the main thread because this method runs on the
            // bridge thread.
            fragment?.activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    fragment?.setStatusBarDarkStyle(style)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.d(TAG, Unit)
        }
    }

    @JavascriptInterface
    fun LoginInfo() {
        KLog.d(TAG, "LoginInfo-------")
    }

    //状态栏隐藏
    @JavascriptInterface
    fun hideStatusForH5(str: String) {
        KLog.d(TAG, "222str = $str")
        // Malformed JSON throws here, outside the try, back to the JavaScript caller.
        val jsonObj = JSONObject(str)
        var hide = false
        try {
            if (jsonObj.has("hide")) {
                // Needs a real JSON boolean. The string "true" fails the cast, gets caught, and
                // nothing is posted.
                hide = jsonObj["hide"] as Boolean
            } else {
                hide = false
            }
            fragment?.activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    fragment?.hideStatusForH5(hide)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.d(TAG, Unit)
        }
    }

    //跳到原生界面  通过type控制跳转界面（和h5已经定好）
    @JavascriptInterface
    fun jumpToNative(str: String): String {
        KLog.d(TAG, "jumpToNative $str")
        // Always returns an empty string whatever type is passed.
        return ""
    }

    @JavascriptInterface
    fun jumpToCashier(str: String) {
        KLog.d(TAG,str)
    }

    //拨打电话
    @JavascriptInterface
    fun dialPhone(jsonInfo: String) {
        KLog.d(TAG,jsonInfo)
    }

    // 强制下线退出到登录页
    @JavascriptInterface
    fun forcedOffLineToLogin() {
        KLog.d(TAG,"forcedOffLineToLogin----")
    }

    // 获取用户授权信息(获取位置\获取用户信息)
    @JavascriptInterface
    fun getUserInfoAuthorization(str: String) {
        KLog.d(TAG,"str = $str")

    }

    // 获取城市
    @JavascriptInterface
    fun getCity(): String {
        val city = XsConstant.AppConfig.mLocation.getCity()
        // Turns a null or empty city into "", so JavaScript always receives a string.
        return if (city.isNullOrEmpty()) {
            ""
        } else {
            city
        }
    }

    @JavascriptInterface
    fun jumpToSubscriptionHomePage(jsonInfo: String) {    //进入到自已的主页(ta人的主页)
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }


    @JavascriptInterface
    fun subscriptionLike(jsonInfo: String) {    //点赞或取消点赞
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }



    @JavascriptInterface
    fun subscriptionFollow(jsonInfo: String) {      //关注和取消关注
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionShare(jsonInfo: String) {       //分享(长按图片分享)
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }









    /**
     * Returns the value's toString, so numbers and booleans come back as text and a JSON null
     * comes back as "null". Only a missing key gives Kotlin null.
     */
    private fun jsonHas(jsonObject: JSONObject, str: String): String? {
        return if (jsonObject.has(str)) {
            jsonObject[str].toString()
        } else {
            null
        }
    }

    @JavascriptInterface
    fun getLocationInfo(): String {
        // Always answers with an empty string.
        return ""
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Passes this object as the callbacks, so EasyPermissions reports outcomes through
        // onPermissionsGranted and onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    fun gotoAliPay(jsonInfo: String) {
        KLog.e(TAG, "jsonInfo1 = $jsonInfo")
        val jsonObj = JSONObject(jsonInfo)
        // Null when the page sends no "orderStr". It is passed to payV2 unchanged.
        val orderStr = jsonHas(jsonObj, "orderStr")
        KLog.e(TAG, "----orderStr = $orderStr")
        // payV2 blocks until the payment flow ends, so it runs on its own thread rather than the
        // bridge or main thread.
        val payRunnable = Runnable {
            // The activity is read when the thread runs, not when the bridge call arrived, so it
            // may have changed or become null.
            val aliPay = PayTask(fragment?.activity)
            val result: Map<String, String> = aliPay.payV2(orderStr, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            // The result map travels as msg.obj. It is dropped if the fragment or its mHandler is
            // null by then.
            fragment?.mHandler?.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }
}
