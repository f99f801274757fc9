/*
 * Exposes native operations to a WebView's JavaScript through @JavascriptInterface methods bound
 * to a BaseWebActivity. Page scripts read app settings and identity, either as plain strings or as
 * Gson-serialized JSON, and can ask for images to be saved or shared. Image actions first check
 * write-storage permission and, when it is missing, start an EasyPermissions request. Denial
 * results come back through the PermissionCallbacks overrides once onRequestPermissionsResult is
 * forwarded here. The instance also subscribes to the default EventBus while its activity lives,
 * so posted WebEvents can call into the page or reload it.
 */
package com.xs.wfm.webview

import android.Manifest
import android.graphics.Bitmap
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.dmcbig.mediapicker.PermissionManager
import com.google.gson.Gson
import com.talnevel.utilslib.tools.UFileUtil
import com.talnevel.utilslib.tools.UImageUtils
import com.xs.template.UenApp
import com.xs.template.bean.WebEvent
import com.xs.template.config.AppConfig
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.PicUtil
import com.xs.template.utils.Utils
import com.xs.template.widget.share.QQShareManager
import com.xs.template.widget.share.SharePlatform
import com.xs.wfm.base.XsConstant
import com.xscashier.zs.R

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

open class AndroidInterface(activity: BaseWebActivity) :EasyPermissions.PermissionCallbacks{
    companion object {
        /**
         * Request code used by saveImage and sharePhotoQQ when asking for write-storage
         * permission.
         */
        const val RC_STORAGE = 1000
        /**
         * Request code given to the app settings dialog shown when a permission is permanently
         * denied.
         */
        const val RC_CAMERA_SETTINGS = 1002
    }
    /**
     * Name of the window function that onEventThread invokes for code 0 events; it is protected so
     * subclasses can set it.
     */
    protected var callBack = ""
    val TAG = "AndroidInterface"
    protected val gson =
            Gson()

    /**
     * Held as a nullable var, so most calls use ?. and do nothing when it is null.
     */
    protected var activity: BaseWebActivity? = activity

    init {
        // EventBus delivers only to registered subscribers, so registration happens at
        // construction; the observer below pairs it with unregister on ON_DESTROY.
        EventBus.getDefault().register(this)
        // Unregister from EventBus once the activity is destroyed
        activity.lifecycle.addObserver(LifecycleEventObserver { _, e -> if (e == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this) })
    }

    @JavascriptInterface
    open fun finishActivity() {
    activity?.finish()
    }

    @JavascriptInterface
    open fun goBack() {
        KLog.d(TAG,"ddddd:goBack:Call")
        activity?.finish()
    }

    @JavascriptInterface
    open fun saveImageToGallery(base64: String) {
        // Delegates to saveImage, which handles the permission check and the background decode.
        saveImage(base64)
    }

    @JavascriptInterface
    open fun sharePhotoQQ(base: String) {
        KLog.a(TAG, base)
        // With permission, the image is written to a fixed share/share.jpg path before sharing, so
        // each call overwrites the previous file.
        if (EasyPermissions.hasPermissions(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The argument is a JSON object whose src field holds the base64 image, e.g.
            // {"src":"..."}; org.json throws on malformed text or a missing src.
            val bitmap = PicUtil.base64ToBitmap(JSONObject(base).get("src").toString())

            val path = UFileUtil.getAppExternalDirectory(UenApp.application) + File.separator + "share" + File.separator + "share.jpg"
            // Sharing through QQShareManager starts only when the save reports success.
            if (UImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG)) {
                val shareRequest = QQShareManager(activity, activity?.getString(R.string.qq_app_id))
                shareRequest.shareImage(path, null, "", "", SharePlatform.QQ, null)
            }
        } else {
            // After a grant the share is not retried, because onPermissionsGranted does nothing;
            // the page has to call again.
            activity?.let {
                EasyPermissions.requestPermissions(it, it.getString(R.string.rationale_write_storage), RC_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    @JavascriptInterface
    open fun getAppKey(): String {
       return AppConfig.appKey
    }

    @JavascriptInterface
    open fun getAppToken(): String {
        KLog.d(TAG,"getAppToken------------")
        return AppConfig.accessToken
    }

    @JavascriptInterface
    open fun getAppTokenJson(): String {
         // Wraps the token as WebBaseBean(address = WebTokenBean(token)) and serializes it with
         // Gson, unlike getAppToken, which returns the raw string.
         val res=gson.toJson(WebBaseBean(
                    address = WebTokenBean(AppConfig.accessToken)
            ))
        KLog.d(TAG,"getAppTokenJson------------")
        return res
    }

    @JavascriptInterface
    open fun getUserName(): String {
        return AppConfig.userPhone
    }

    @JavascriptInterface
    open fun clearWebViewCache() {
        // JavaScript interface calls arrive on a background thread, so the WebView work is posted
        // to the UI thread.
        activity?.runOnUiThread { activity?.clearWebViewCache() }
    }

    @JavascriptInterface
    open fun getUserInfo(): String {
        // Takes userId and userPhone from AppConfig but userName from XsConstant.AppConfig.
        return gson.toJson(WebBaseBean(
                address = WebUserInfo(AppConfig.userId, XsConstant.AppConfig.userName, AppConfig.userPhone)
        ))
    }

    @JavascriptInterface
    open fun getClientInfo(): String {
        // The platform is the fixed value Android, and the device id comes from Utils.getUDID.
        return gson.toJson(WebBaseBean(address = WebClientInfo(AppConfig.clientVersion, "Android",AppConfig.clientName, Utils.getUDID(UenApp.application), AppConfig.clientInfo)))
    }

    /**
     * MAIN thread mode makes EventBus deliver on the UI thread, which loadUrl and reload need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventThread(event: WebEvent) {
        KLog.d("onEventThread",event.data)
        // Code 0 inserts event.data verbatim as the argument of window.callBack, so data must
        // already be a valid JavaScript expression such as a JSON literal; code 1 reloads the
        // page, and other codes are ignored.
        when (event.code) {
            0 -> {
                activity?.loadUrl("javascript:window.$callBack(${event.data})")
            }
            1->{
                activity?.reload()
            }
        }
    }

    @JavascriptInterface
    open fun jumpToNative(str: String): String {
        val jsonObject = JSONObject(str)
        val actionType = jsonObject.get("id")
        return ""
    }

    open fun saveImage(base64: String) {
        Log.i(TAG, "saveImage: frrrrrrrrrr")
        if (EasyPermissions.hasPermissions(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            KLog.d("saveImage $base64")
            showToast("正在保存图片...")
            // Decoding and saving run off the main thread through Anko doAsync, and the result
            // toast is shown back on the UI thread.
            doAsync {
                val bitmap = PicUtil.base64ToBitmap(base64)
                // An empty path marks failure; it stays empty when decoding yields null.
                var picPath = ""
                bitmap?.let {
                    picPath = PicUtil.saveImageToGallery1(UenApp.application, it)
                }
                // The bitmap is recycled after saving to release its pixels, so it must not be
                // used afterwards.
                bitmap?.let {
                    if (!it.isRecycled) {
                        it.recycle()
                    }
                }

                uiThread {
                    // isNotBlank also treats a path made only of spaces as a failure.
                    if (picPath.isNotBlank()) {
                        showToast("图片保存成功")
                    } else {
                        showToast("图片保存失败")
                    }
                }
            }
        }else{
            activity?.let {
                // The system permission request is passed as a Runnable to
                // PermissionManager.showDialogIfNecessary, so it runs through that helper rather
                // than directly.
                PermissionManager.showDialogIfNecessary(it, Runnable {
                    EasyPermissions.requestPermissions(
                            it,
                            it.getString(R.string.rationale_write_storage),
                            RC_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)

                },"",it.getString(R.string.rationale_write_storage),"")
            }

        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        activity?.let {
            // A permanent denial opens the app settings dialog, since the system will no longer
            // prompt; otherwise only the rationale toast is shown.
            if (EasyPermissions.somePermissionPermanentlyDenied(it, perms)) {
                AppSettingsDialog.Builder(it)
                        .setRationale(activity?.getString(R.string.rationale_write_storage))
                        .setTitle("温馨提示")
                        .setNegativeButton("取消")
                        .setPositiveButton("前往设置")
                        .setRequestCode(RC_CAMERA_SETTINGS)
                        .build()
                        .show()
            } else {
                showToast(activity?.getString(R.string.rationale_write_storage))
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results go to the activity first and then to EasyPermissions with this as the callback,
        // which is what routes denials to onPermissionsDenied; the activity must forward its
        // results here.
        activity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this) }

    @JavascriptInterface
    fun megFaceAuth() {
        KLog.d(TAG,"megFaceAuth ---")
    }


    @JavascriptInterface
    fun webToLogin() {
      KLog.d(TAG,"webToLogin-----")
    }
    @JavascriptInterface
    fun hideBottom(str: String) {
        KLog.d(TAG,"str = $str")
    }


    @JavascriptInterface
    fun LoginInfo(){
        KLog.d(TAG,"LoginInfo-------")
    }

    @JavascriptInterface
    fun jumpToCashier(str: String){
        KLog.d(TAG, str)
    }

    @JavascriptInterface
    fun dialPhone(jsonInfo: String) {
      KLog.d(TAG,jsonInfo)
    }

    @JavascriptInterface
    fun forcedOffLineToLogin() {
       KLog.d(TAG,"forcedOffLineToLogin----")
    }
    @JavascriptInterface
    fun getUserInfoAuthorization(str: String) {
        KLog.d(TAG,"str = $str")
    }

    @JavascriptInterface
    fun getCity(): String{
        KLog.d(TAG,"getCity ---")
        val city = XsConstant.AppConfig.mLocation.getCity()
        // An absent or empty city becomes an empty string, so the page never receives null.
        return if (city == null || city.isEmpty()) "" else city
    }

    @JavascriptInterface
    fun jumpToSubscriptionHomePage(jsonInfo: String) {
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionLike(jsonInfo: String) {
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionFollow(jsonInfo: String) {
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    fun subscriptionShare(jsonInfo: String) {
        KLog.d(TAG,"jsonInfo = $jsonInfo")
    }

    @JavascriptInterface
    open fun getLocationInfo(): String {
        return ""
    }

}
