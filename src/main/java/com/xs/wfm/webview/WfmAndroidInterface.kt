/*
 * Lets JavaScript in the hosted web page drive native behaviour: navigating to app screens,
 * closing or reopening web views, saving and sharing images, status bar styling and location
 * requests. Each @JavascriptInterface method receives a JSON string (read with JSONObject or
 * gson), runs on the WebView's bridge thread rather than the UI thread, and mostly hands the work
 * to the hosting activity from the base class or starts another activity. The two share paths
 * (shareBox and shareForH5) check for the chat client and write-storage permission, then run their
 * share implementation at once or defer it as a Runnable. The implementations check permission
 * again and request it under RC_STORAGE, with results routed back through
 * onRequestPermissionsResult.
 */
package com.xs.wfm.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.dmcbig.mediapicker.PermissionManager
import com.talnevel.loclib.LocationManager
import com.talnevel.utilslib.tools.UFileUtil
import com.talnevel.utilslib.tools.UImageUtils
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.WebShareBean
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.merchants.BusinessInfoViewModel
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import com.xs.wfm.ui.share.SharePlatform
import com.xs.wfm.ui.share.WeChatShareManager
import com.xs.wfm.util.PackageUtils
import com.xs.wfm.util.PicUtil
import com.xs.wfm.util.PlatformUtils
import com.xs.wfm.widget.BottomDialog
import com.xscashier.zs.R

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONException
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class WfmAndroidInterface(activity: WfmWebviewActivity) : AndroidInterface(activity) {

    private lateinit var viewModel: BusinessInfoViewModel

    /**
     * Shows a custom centred toast, posts HuoDongEntered on the default EventBus, then finishes
     * the host activity. The toast is posted to the main looper because bridge calls do not arrive
     * on the UI thread. The id argument is not read.
     */
    @JavascriptInterface
    fun enterActivity(id: String?) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toast(App.instance)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view =
                LayoutInflater.from(App.instance).inflate(R.layout.toast_huodong, null, false)
            toast.show()
        }
        EventBus.getDefault().post(HuoDongEntered())
        activity?.finish()
    }

    /**
     * Dispatches on the "id" field of the JSON, compared by equality with the XsConstant.PageType
     * values. A malformed string or a missing "id" key throws JSONException to the caller. Every
     * branch, matched or not, leads to the empty string being returned.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    override fun jumpToNative(str: String): String {
        KLog.d("jumpToNative", "跳转原生页面传值-$str")
        val data = JSONObject(str)
        when (data["id"]) {
        //跳转首页
        XsConstant.PageType.PAGE_HOME->{
            // The "page" extra selects what MainCoreActivity shows; this branch passes 0 and
            // PAGE_MINE passes 3.
            activity?.startActivity<MainCoreActivity>("page" to 0)
        }
            /*开户进度 */
            XsConstant.PageType.PAGE_AUTH -> {
                // Only the checkStatus values "00" and "01" open AuthActivityV2. "01" uses request
                // code 100, so the outcome comes back to the host activity's onActivityResult. Any
                // other value only shows a toast containing that value.
                when (XsConstant.AppConfig.checkStatus) {
                    "00" -> {
                        activity?.startActivity<AuthActivityV2>(
                            "auth_status" to XsConstant.AppConfig.checkStatus
                        )
                    }
                    "01" -> {
                        activity?.startActivityForResult<AuthActivityV2>(
                            100,
                            "auth_status" to XsConstant.AppConfig.checkStatus
                        )
                    }
                    else -> {
                        "未知状态：${XsConstant.AppConfig.checkStatus}".showToast()
                    }
                }
            }

            XsConstant.PageType.PAGE_BUSINESS, XsConstant.PageType.PAGE_BUSINESS2, XsConstant.PageType.PAGE_FRIEND -> {
            }
            XsConstant.PageType.PAGE_MINE -> activity?.startActivity<MainCoreActivity>("page" to 3)
            XsConstant.PageType.PAGE_MALL, XsConstant.PageType.PAGE_INVITATION, XsConstant.PageType.PAGE_BIND_CARD -> {
            }
            XsConstant.PageType.PAGE_AGENT_AUTH -> {
                // A key that is absent gives null here. A key holding JSON null gives the text
                // "null" through toString.
                val status = if (data.has("status")) data["status"].toString() else null//状态
                val shopId = if (data.has("shopId")) data["shopId"].toString() else null//商户号
                if (data.has("type")) {
                    var type = data["type"].toString()//商户类型
                    //转换商户类型
                    if (type == "P") {
                        type = "T"
                    } else if (type == "A") {
                        type = "P"
                    }
                    KLog.d(
                        TAG,
                        "jumpToNative() called:type " + type
                    )
                    // Status "01" or the empty string opens the info view. Any other status opens
                    // the init view, including null when "status" is absent. For example,
                    // {"type":"A","shopId":"9"} with no status starts show_init with shop_type
                    // "P".
                    if (status == "01" || status == "") {
                        activity?.startActivity<BusinessInformationActivity>(
                            "show_type" to "show_info",
                            "shop_id" to shopId,
                            "shop_type" to type
                        )
                    } else {
                        activity?.startActivity<BusinessInformationActivity>(
                            "show_type" to "show_init",
                            "shop_id" to shopId,
                            "shop_type" to type
                        )
                    }
                } else {
                    "未获取到商户类型".showToast()
                }
            }

            //固定显示商户详情
            XsConstant.PageType.PAGE_AGENT_DETAIL -> {
                // Unlike PAGE_AGENT_AUTH, this branch ignores status, always opens show_info and
                // passes type unmapped.
                val status = if (data.has("status")) data["status"].toString() else null//状态
                val shopId = if (data.has("shopId")) data["shopId"].toString() else null//商户号
                if (data.has("type")) {
                    val type = data["type"].toString()//商户类型
                    KLog.d(
                        TAG,
                        "jumpToNative() called:KEY_SMALL_V:type " + type
                    )
                    // shopId.toString() turns a missing shopId into the text "null" rather than a
                    // null extra.
                    activity?.startActivity<BusinessInformationActivity>(
                        "show_type" to "show_info",
                        "shop_id" to shopId.toString(),
                        "shop_type" to type
                    )
                } else {
                    "未获取到商户类型".showToast()
                }
            }
            //扫一扫
            XsConstant.PageType.PAGE_SCAN_CODE -> {
                KLog.d(TAG, "scanCode")
                (activity as WfmWebviewActivity?)?.scanCode()
            }
            else -> {

            }
        }
        return ""

    }

    /**
     * Closes the host activity; goback below does the same.
     */
    @JavascriptInterface
    fun goBackAndroid() {
        KLog.d(TAG, "goBackAndroid() called")
        activity?.finish()
    }

    /**
     * 产品详情或其它跳转
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun openNativeWeb(jsonInfo: String) {
        // The title, url and haveNavTitle keys must all be present, or JSONObject.get throws
        // JSONException.
        KLog.e("openNativeWeb", jsonInfo)
        val json = JSONObject(jsonInfo)
        val title = json["title"].toString()
        val url = json["url"].toString()
        // Comparing the toString result makes both a JSON boolean true and the string "true" show
        // the title bar; any other value hides it.
        val haveNavTitle = json["haveNavTitle"].toString()
        activity?.startActivity<WfmWebviewActivity>(
            "url" to url, "show_title_bar" to (haveNavTitle == "true"),
            "SHOW_TITLE_CONTENT" to title
        )
    }

    /**
     * 上传图片
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun uploadPic(jsonInfo: String) {
        // The type and imgType fields are optional. Each is null when absent and passed as-is to
        // the host activity's uploadPic.
        KLog.e("uploadPic", jsonInfo)
        val json = JSONObject(jsonInfo)
        val type = jsonHas(json, "type")
        val imgType = jsonHas(json, "imgType")
        (activity as WfmWebviewActivity).uploadPic(type, imgType)
    }

    /**
     * Returns the value's toString, so numbers become their text form and JSON null becomes
     * "null". Returns null only when the key is missing.
     */
    @Throws(JSONException::class)
    private fun jsonHas(json: JSONObject, str: String): String? {
        return if (json.has(str)) json[str].toString() else null
    }

    @JavascriptInterface
    fun shareBox(base: String) {
        // The bitmap is decoded once from data.src before the dialog opens, and both share buttons
        // reuse it. If decoding gives null, the share implementation skips the share.
        KLog.a("sharePhoto", base)
        val data = gson.fromJson(base, WebShareBean::class.java)
        val bitmap = PicUtil.base64ToBitmap(data.src)
        BottomDialog(activity!!, R.layout.dialog_share)
            .handle { dialog, view ->
                if (data.callback == "shareStatisFunc") {
                    view.findViewById<RelativeLayout>(R.id.rl_top).hide()
                }
                view.findViewById<TextView>(R.id.tvCancel).click {
                    dialog.dismiss()
                }
                // Saves the image only when src is non-blank. It still calls window.<callback>()
                // in the page, then closes the dialog.
                view.findViewById<View>(R.id.ll_share_pic).click {
                    if (!data.src.isNullOrBlank()) {
                        saveImage(data.src)
                    }
                    activity?.loadUrl("javascript:window.${data.callback}()")
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.ll_share_wechat).click {
                    // Without an installed client, the dialog closes with a toast and nothing is
                    // shared.
                    if (!PlatformUtils.isWXClientAvailable(activity!!)) {
                        "请先安装微信客户端".showToast()
                        dialog.dismiss()
                        return@click
                    }
                    val weChatShare =
                        WeChatShareManager(activity, activity?.getString(R.string.wx_app_id))
                    // With write permission the share runs now. Otherwise the same call is wrapped
                    // in a Runnable for PermissionManager to run once its rationale flow allows.
                    // In both cases the dialog closes right away, not when the share finishes.
                    if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        wechatShareImpl(weChatShare, data, bitmap, SharePlatform.WECHAT)
                    } else {
                        val runnable = Runnable {
                            wechatShareImpl(
                                weChatShare,
                                data,
                                bitmap,
                                SharePlatform.WECHAT
                            )
                        }
                        PermissionManager.showDialogIfNecessary(
                            activity as Activity?, runnable, "",
                            activity?.getString(R.string.rationale_write_storage), ""
                        )
                    }
                    dialog.dismiss()
                }
                // Same flow as the button above, but targets SharePlatform.WECHATMOMENT.
                view.findViewById<View>(R.id.ll_share_wechat_circle).click {
                    if (!PlatformUtils.isWXClientAvailable(activity!!)) {
                        "请先安装微信客户端".showToast()
                        dialog.dismiss()
                        return@click
                    }
                    val weChatShare =
                        WeChatShareManager(activity, activity?.getString(R.string.wx_app_id))
                    if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(
                            activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        wechatShareImpl(weChatShare, data, bitmap, SharePlatform.WECHATMOMENT)
                    } else {
                        val runnable = Runnable {
                            wechatShareImpl(
                                weChatShare,
                                data,
                                bitmap,
                                SharePlatform.WECHATMOMENT
                            )
                        }
                        PermissionManager.showDialogIfNecessary(
                            activity as Activity?, runnable, "",
                            activity?.getString(R.string.rationale_write_storage), ""
                        )
                    }
                    dialog.dismiss()
                }
            }.show()
    }

    /**
     * Permission is checked again because this may run from the deferred Runnable. Without it,
     * EasyPermissions requests WRITE_EXTERNAL_STORAGE under RC_STORAGE and nothing is shared in
     * this call.
     */
    fun wechatShareImpl(
        weChatShare: WeChatShareManager,
        data: WebShareBean,
        bitmap: Bitmap?,
        type: SharePlatform
    ) {
        if (EasyPermissions.hasPermissions(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            bitmap?.run {
                try {
                    // Chooses how the image reaches the share manager. A valid version on a device
                    // where checkAndroidNotBelowN is false, or an invalid version on any device,
                    // saves to a fixed share/share.jpg under the app external directory and shares
                    // by path. A valid version on a newer device saves through bitmapSaveFile and
                    // shares a file URI on the main thread.
                    if (weChatShare.checkVersionValid()) {
                        if (!PicUtil.checkAndroidNotBelowN()) {
                            val filePath: String =
                                UFileUtil.getAppExternalDirectory(App.instance) + File.separator + "share"
                            // The same file name is used for every share, so each share overwrites
                            // the previous image.
                            val path = filePath + File.separator + "share.jpg"
                            if (UImageUtils.save(this, path, Bitmap.CompressFormat.JPEG)) {
                                weChatShare.shareImage(
                                    path,
                                    data.title,
                                    data.subtitle,
                                    type, null
                                )
                            }
                        } else {
                            // The share happens later in the subscriber, after the file is
                            // written, and the page callback below can run first.
                            PicUtil.bitmapSaveFile(activity!!, this)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { file: File? ->
                                    weChatShare.shareImageV2(
                                        PicUtil.getFileUris(
                                            activity!!,
                                            file
                                        ),
                                        null,
                                        data.title,
                                        data.subtitle,
                                        type,
                                        null
                                    )
                                }
                        }
                    } else {
                        val filePath: String =
                            UFileUtil.getAppExternalDirectory(App.instance) + File.separator + "share"
                        val path = filePath + File.separator + "share.jpg"
                        if (UImageUtils.save(this, path, Bitmap.CompressFormat.JPEG)) {
                            weChatShare.shareImage(
                                path,
                                data.title,
                                data.subtitle,
                                type, null
                            )
                        }
                    }
                    KLog.d(TAG, "shareStatisFunc-----")
                    // Notifies the page through window.<callback>() once the share has been
                    // started, whichever branch ran.
                    activity?.loadUrl("javascript:window.${data.callback}()")
                } catch (e: Exception) {
                    // Errors from saving or sharing are only logged; the page gets no callback
                    // when one occurs.
                    KLog.e(TAG, e.toString())
                }
            }
        } else {
            activity?.run {
                EasyPermissions.requestPermissions(
                    this,
                    this.getString(R.string.rationale_write_storage), RC_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    /**
     * Passes the result to the host activity first, then to EasyPermissions with this object as
     * the callback receiver.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        activity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    @JavascriptInterface
    fun goback() {
        KLog.d(TAG, "goBack() called")
        activity?.finish()
    }

    @JavascriptInterface
    fun enableGes() {
        (activity as WfmWebviewActivity?)?.enableGes()
    }

    @JavascriptInterface
    fun disableGes() {
        (activity as WfmWebviewActivity?)?.disableGes()
    }

    /**
     * Returns the result synchronously to JavaScript by checking whether the package named by the
     * literal is installed.
     */
    @JavascriptInterface
    fun isAppXsfInstall(): Boolean {
        KLog.d(TAG, "isAppXsfInstall-----------")
        return PackageUtils.checkApkExist(App.instance, "com.sxypay.sxyapp")
    }

    /**
     * Sets the host activity's openXsf flag; it is never cleared here.
     */
    @JavascriptInterface
    fun isOpenXSFPay() {
        (activity as WfmWebviewActivity?)?.openXsf = true
        KLog.d(TAG, "openXsf = " + (activity as WfmWebviewActivity?)?.openXsf)
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun jumpToBrowser(url: String) {
        // getString throws JSONException when "url" is missing. A null host activity makes the !!
        // below throw.
        val json = JSONObject(url)
        val resultUrl = json.getString("url")
        KLog.d(TAG, "url = $url")
        openBrowser(activity!!, resultUrl)
    }

    fun openBrowser(context: Context, url: String?) { //url为你要链接的地址
        KLog.d(TAG, "context = $context, url = $url")
        // Builds an ACTION_VIEW intent for the parsed URI and opens it through a chooser only if
        // some app can handle it. Otherwise it shows a toast.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val content_url = Uri.parse(url)
        intent.data = content_url
        if (intent.resolveActivity(context.packageManager) != null) {  //有浏览器
            intent.resolveActivity(context.packageManager)
            context.startActivity(
                Intent.createChooser(
                    intent,
                    "请选择浏览器"
                )
            )
        } else {
            "链接错误或无浏览器".showToast()
        }
    }

    @JavascriptInterface
    fun getLocalInfo() {
        KLog.d(TAG, "getLocalInfo-----")
        (activity as WfmWebviewActivity?)?.getLocalInfo()
    }

    @JavascriptInterface
    fun shareForH5(s: String) {
        KLog.a(TAG, "s = $s")
        // A type of "img" only saves the image, when src is non-blank, and returns before any
        // client or permission check.
        val data = gson.fromJson(s, WebShareBean::class.java)
        if (data.type == "img"){
            if (!data.src.isNullOrBlank()){
                saveImage(data.src)
            }
            return
        }
        // Any other type needs the chat client installed and then follows the same grant-now or
        // defer-with-Runnable pattern as shareBox.
        if (!PlatformUtils.isWXClientAvailable(activity!!)) {
            "请先安装微信客户端".showToast()
            return
        }
        val weChatShare =
            WeChatShareManager(activity, activity?.getString(R.string.wx_app_id))
        if (EasyPermissions.hasPermissions(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            wxOrPyqShareImpl(weChatShare, data)
        } else {
            val runnable = Runnable {
                wxOrPyqShareImpl(weChatShare, data)
            }
            PermissionManager.showDialogIfNecessary(
                activity as Activity?,
                runnable,
                "",
                activity?.getString(R.string.rationale_write_storage),
                ""
            )
        }
    }

    /**
     * Differs from wechatShareImpl: the bitmap is decoded inside the try, so a decoding failure is
     * caught. The platform comes from data.type, and no page callback is made.
     */
    fun wxOrPyqShareImpl(weChatShare: WeChatShareManager, data: WebShareBean) {
        if (EasyPermissions.hasPermissions(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            try {
                val bitmap = PicUtil.base64ToBitmap(data.src)
                bitmap?.apply {
                    // Only "wx" selects SharePlatform.WECHAT. Every other value, null included,
                    // selects WECHATMOMENT.
                    val type =//微信好友好友
                        if (data.type == "wx") SharePlatform.WECHAT
                        else SharePlatform.WECHATMOMENT//朋友圈
                    if (weChatShare.checkVersionValid()) {
                        if (!PicUtil.checkAndroidNotBelowN()) {
                            val filePath: String =
                                UFileUtil.getAppExternalDirectory(App.instance) + File.separator + "share"
                            val path = filePath + File.separator + "share.jpg"
                            if (UImageUtils.save(this, path, Bitmap.CompressFormat.JPEG)) {
                                // A blank title or subtitle is sent as "", while null stays null.
                                weChatShare.shareImage(
                                    path,
                                    data.title?.let { if (it.isBlank()) "" else it },
                                    data.subtitle?.let { if (it.isBlank()) "" else it },
                                    type, null
                                )
                            }
                        } else {
                            // Same newer-device path as wechatShareImpl: the file is written
                            // asynchronously and the URI is shared on the main thread.
                            PicUtil.bitmapSaveFile(activity!!, this)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { file: File? ->
                                    weChatShare.shareImageV2(
                                        PicUtil.getFileUris(
                                            activity!!,
                                            file
                                        ),
                                        null,
                                        data.title?.let { if (it.isBlank()) "" else it },
                                        data.subtitle?.let { if (it.isBlank()) "" else it },
                                        type,
                                        null
                                    )
                                }
                        }
                    } else {
                        val filePath: String =
                            UFileUtil.getAppExternalDirectory(App.instance) + File.separator + "share"
                        val path = filePath + File.separator + "share.jpg"
                        if (UImageUtils.save(this, path, Bitmap.CompressFormat.JPEG)) {
                            weChatShare.shareImage(
                                path,
                                data.title?.let { if (it.isBlank()) "" else it },
                                data.subtitle?.let { if (it.isBlank()) "" else it },
                                type, null
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                KLog.e(TAG, e.toString())
            }
        } else {
            // Without write permission, only the permission request is made; the share is not
            // retried here.
            activity?.run {
                EasyPermissions.requestPermissions(
                    this,
                    this.getString(R.string.rationale_write_storage), RC_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun hideStatusForH5(str: String){
        KLog.d(TAG, "str = $str")
        // Malformed JSON throws JSONException to the caller, since parsing happens before the try.
        val json = JSONObject(str)
        try {
            // "hide" must hold a JSON boolean. A missing key means false, and a string such as
            // "true" fails the cast and is caught below. The change is posted to the UI thread
            // because bridge calls run elsewhere.
            val hideStatus = if (json.has("hide")) json.get("hide") as Boolean else false
            activity?.runOnUiThread {
                activity?.hideStatusForH5(hideStatus)
            }
        } catch (e: Exception) {
            e.printStackTrace().let { KLog.d(TAG, it) }
        }
    }

    @Throws(JSONException::class)
    @JavascriptInterface
    fun setStatusBarDarkStyle(str: String){
        KLog.d(TAG, "444str = $str")
        val json = JSONObject(str)
        try {
            // "style" must hold a JSON string; a missing key passes "". A non-string value fails
            // the cast and is caught, so the style is not changed.
            val darkStyle = if (json.has("style")) json.get("style") as String else ""
            activity?.runOnUiThread {
                activity?.setStatusBarDarkStyle(darkStyle)
            }
        } catch (e: Exception) {
            e.printStackTrace().let { KLog.d(TAG, it) }
        }
    }

    @JavascriptInterface
    fun getLatitudeInfo() {
        KLog.d(TAG, "getLatitudeInfo-----")
        // The cast runs on the bridge thread. LocationManager is initialised with the application
        // context on the UI thread before the activity's getLatitudeInfo is called, and that order
        // is kept inside the posted block.
        val wfmWebviewActivity = activity as WfmWebviewActivity?
        KLog.d(TAG, "getLatitudeInfo- wfmWebviewActivity----")
        activity?.runOnUiThread {
            KLog.d(TAG, "getLatitudeInfo- runOnUiThread----")
            LocationManager.getInstance().init(activity?.applicationContext)
            wfmWebviewActivity?.getLatitudeInfo()
        }
    }
}
