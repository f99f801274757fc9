/*
 * Connects script in a WebView page to the Android host: once an instance is added to a WebView,
 * each method marked @JavascriptInterface can be called from page JavaScript. Requests come in as
 * JSON strings parsed with org.json. Replies are built from app-wide config values, and the
 * structured ones are wrapped in WebBaseBean and serialized with the shared Gson. Calls that
 * change the screen go through the held DataCenterFragment and its activity, and the status-bar
 * calls switch to the UI thread first, because WebView runs bridge methods on a background thread.
 */
package com.xs.wfm.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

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
import com.xs.wfm.ui.main.fragment.DataCenterFragment
import com.xs.wfm.util.PackageUtils

import org.jetbrains.anko.startActivity
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class WfmAndroidInterfaceDataCenter(
    fragment: DataCenterFragment
) : EasyPermissions.PermissionCallbacks {
    /**
     * Assigned once in init from the constructor argument, and every method that touches the
     * screen, the activity or the fragment's openXsf flag reaches it through this field.
     */
    private var fragment: DataCenterFragment? = null

    /**
     * A single Gson instance serializes the envelopes returned by getUserInfo, getAppTokenJson and
     * getClientInfo.
     */
    protected val gson = Gson()

    init {
        this.fragment = fragment
    }

    @JavascriptInterface
    fun jumpToNative(str: String): String {
        KLog.d("AndroidInterface", "jumpToNative $str")

        return ""
    }

    @JavascriptInterface
    fun jumpToBrowser(url: String) {
        val json = JSONObject(url)
        val str = json.getString("url")
        KLog.d("AndroidInterface", "url = $url")
        openBrowser(fragment?.requireActivity()!!, str)
    }

    private fun openBrowser(context: Context, url: String) {
        KLog.d("AndroidInterface", "context = $context, url = $url")
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        // The chooser is started only when some installed activity can handle the VIEW intent for
        // this URI; otherwise the user sees a toast and nothing is launched.
        if (intent.resolveActivity(context.packageManager) != null) {
            intent.resolveActivity(context.packageManager)
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            showToast("链接错误或无浏览器")
        }
    }

    /**
     * 启动本地网页活动
     * @param jsonInfo 数据
     */
    @JavascriptInterface
    fun openNativeWeb(jsonInfo: String) {
        KLog.e("AndroidInterface", "jsonInfo1 = $jsonInfo")
        // Missing keys become null through jsonHas instead of throwing. For
        // {"url":"u","haveNavTitle":true}, the activity gets url "u", show_title_bar true and a
        // null title. Any haveNavTitle other than true or "true", or no haveNavTitle at all, gives
        // false.
        val jsonObject = JSONObject(jsonInfo)
        val title = jsonHas(jsonObject, "title")
        val url = jsonHas(jsonObject, "url")
        val haveNavTitle = jsonHas(jsonObject, "haveNavTitle")
        fragment?.requireActivity()?.let {
            it.startActivity<WfmWebviewActivity>(
                "url" to url,
                "show_title_bar" to (haveNavTitle == "true"),
                "SHOW_TITLE_CONTENT" to title
            )
        }
    }

    /**
     * Returns the value's toString, so numbers and booleans come back as text (1 becomes "1", true
     * becomes "true"), and a JSON null value becomes the string "null" rather than Kotlin null.
     */
    private fun jsonHas(json: JSONObject, str: String): String? {
        return if (json.has(str)) {
            json.get(str).toString()
        } else {
            null
        }
    }

    @JavascriptInterface
    fun LoginInfo() {
        KLog.d("AndroidInterface", "LoginInfo-------")
    }

    @JavascriptInterface
    fun forcedOffLineToLogin() {
        KLog.d("AndroidInterface", "forcedOffLineToLogin----")
    }

    @JavascriptInterface
    fun shareBox(base: String) {
        KLog.d("AndroidInterface", base)
    }

    @JavascriptInterface
    fun getUserInfoAuthorization(str: String) {
        KLog.d("AndroidInterface", "str = $str")
    }

    @JavascriptInterface
    fun dialPhone(jsonInfo: String) {
        KLog.d("AndroidInterface", jsonInfo)
    }

    @JavascriptInterface
    fun sharePhotoQQ(base: String) {
        KLog.a("AndroidInterface", "base = $base")
    }

    @JavascriptInterface
    fun getLocalInfo() {
        KLog.d("AndroidInterface", "getLocalInfo-----")
    }

    @JavascriptInterface
    fun webToLogin() {
        KLog.d("AndroidInterface", "webToLogin-----")
    }

    /**
     * 返回用户信息
     */
    @JavascriptInterface
    fun getUserInfo(): String {
        KLog.d("AndroidInterface", "getUserInfo ---" + AppConfig.userId)
        // A null busPhone is sent as an empty string; the other fields are passed as they are.
        val base = WebUserInfoNew(
            AppConfig.userId,
            XsConstant.AppConfig.userName,
            XsConstant.AppConfig.busPhone ?: "",
            XsConstant.AppConfig.shopName
        )

        val baseBean = WebBaseBean(data = base)
        return gson.toJson(baseBean)
    }

    /**
     * 返回 AccessToken
     */
    @JavascriptInterface
    fun getAppToken(): String {
        // Returns the bare token. getAppTokenJson below returns the same token inside the
        // WebBaseBean envelope for pages that expect that shape.
        return AppConfig.accessToken
    }

    @JavascriptInterface
    fun getAppTokenJson(): String {
        val token = WebTokenBean(AppConfig.accessToken)
        val baseBean = WebBaseBean(data = token)
        val json = gson.toJson(baseBean)
        KLog.d("data", "WfmAndroidInterfaceFragment:dataCenter------------")
        return json
    }

    /**
     * 返回 UserName
     */
    @JavascriptInterface
    fun getUserName(): String {
        return AppConfig.userPhone
    }

    /**
     * 返回 AppKey
     */
    @JavascriptInterface
    fun getAppKey(): String {
        return AppConfig.appKey
    }

    /**
     * 返回客户端信息
     */
    @JavascriptInterface
    open fun getClientInfo(): String {
        // The platform field is always the literal "Android", and the device id comes from
        // Utils.getUDID on the application context.
        val clientInfo = WebClientInfo(
            AppConfig.clientVersion, "Android",
            AppConfig.clientName,
            Utils.getUDID(UenApp.application),
            AppConfig.clientInfo
        )
        val baseBean = WebBaseBean(data = clientInfo)
        return gson.toJson(baseBean)
    }

    /**
     * 设置状态栏是否隐藏
     */
    @JavascriptInterface
    fun hideStatusForH5(str: String) {
        KLog.d("AndroidInterface", "222str = " + str)
        val jsonObject = JSONObject(str)
        try {
            // The "hide" value must be a JSON boolean. A string such as "true" fails the cast and
            // is caught, so nothing changes, and an absent key means false. The fragment call is
            // posted to the UI thread.
            val hide =
                if (jsonObject.has("hide")) jsonObject.get("hide") as Boolean else false
            fragment?.getActivity()?.runOnUiThread {
                fragment?.hideStatusForH5(hide)
            }

        } catch (e: Exception) {
            KLog.d("AndroidInterface", e.printStackTrace())
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    @JavascriptInterface
    fun setStatusBarDarkStyle(str: String) {
        KLog.d("AndroidInterface", "444str = " + str)
        val jsonObject = JSONObject(str)
        try {

            // The "style" value must be a JSON string, and an absent key passes "" to the
            // fragment. A non-string value fails the cast and is caught.
            val style = if (jsonObject.has("style")) jsonObject.get("style") as String else ""
            fragment?.getActivity()?.runOnUiThread {
                fragment?.setStatusBarDarkStyle(style)
            }

        } catch (e: Exception) {
            KLog.d("AndroidInterface", e.printStackTrace())
        }
    }

    @JavascriptInterface
    fun shareForH5(s: String) {
        KLog.a("AndroidInterface", "s = $s")
    }

    @JavascriptInterface
    fun jumpToCashier(str: String) {
        KLog.d("AndroidInterface", str)
    }

    @JavascriptInterface
    fun jumpToSubscriptionHomePage(jsonInfo: String) {
        KLog.d("AndroidInterface", "jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionLike(jsonInfo: String) {
        KLog.d("AndroidInterface", "jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionFollow(jsonInfo: String) {
        KLog.d("AndroidInterface", "jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionShare(jsonInfo: String) {
        KLog.d("AndroidInterface", "jsonInfo = $jsonInfo")
    }

    /**
     * 返回当前定位城市，无则返回空字符串
     */
    @JavascriptInterface
    fun getCity(): String {
        val city = XsConstant.AppConfig.mLocation.getCity()
        // Never returns null: a null or empty city becomes "".
        return if (city.isNullOrEmpty()) {
            ""
        } else {
            city
        }
    }

    /**
     * 标记 H5 已打开支付
     */
    @JavascriptInterface
    fun isOpenXSFPay() {
        // Sets the flag on the fragment directly from the bridge thread, without runOnUiThread,
        // and returns nothing to the page.
        fragment?.openXsf = true
        KLog.d("AndroidInterface", "isOpenXSFPay() called${fragment?.openXsf}")
    }

    /**
     * 是否已安装支付应用
     */
    @JavascriptInterface
    fun isAppXsfInstall(): Boolean {
        // Checks through PackageUtils whether the named package is installed, using the
        // application instance as the context.
        return PackageUtils.checkApkExist(App.getInstance(), "com.sxypay.sxyapp")
    }

    @JavascriptInterface
    fun uploadPic(jsonInfo: String) {
        KLog.e("AndroidInterface", "jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun megFaceAuth() {
        KLog.d("AndroidInterface", "megFaceAuth ---")
    }

    @JavascriptInterface
    fun getLocationInfo(): String {
        return ""
    }

    @JavascriptInterface
    fun hideBottom(str: String) {
        KLog.d("AndroidInterface", "str = $str")
        val jsonObject = JSONObject(str)
        // The value is read through toString().toBoolean(), so true and "true" (any letter case)
        // give true and anything else gives false. A missing "hidden" key throws JSONException.
        // For {"hidden":true}, hideNavigator receives false.
        val hidden = jsonObject.get("hidden").toString().toBoolean()
        try {
            // If the host activity is not a MainCoreActivity, the cast throws and the empty catch
            // swallows the error, so the call does nothing.
            fragment?.activity?.run {
                (this as MainCoreActivity).hideNavigator(!hidden)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Hands the result to EasyPermissions with this object as the callback target. EasyPermissions
     * then calls onPermissionsGranted or onPermissionsDenied below.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }
}
