/*
 * Hosts H5 pages in an agentWeb web view and acts as the native side of their bridge.
 * getAndroidInterface hands the page a WfmAndroidInterface bound to this activity, and public
 * methods such as uploadPic, scanCode, getLatitudeInfo and getLocalInfo start native flows that
 * answer by calling named JavaScript callbacks like uploadImgH5CallBack and localInfoCallBack.
 * Requests for H5 assets are answered from packages unpacked under the app's files directory when
 * a matching file exists, and go to the network otherwise. Download progress for those packages
 * arrives by broadcast, drives a loading dialog and ends in a page reload. Most flows run as a
 * permission check, then startActivityForResult, then a request-code branch in onActivityResult,
 * with type, imgType and imageUri carrying state between those steps.
 */
package com.xs.wfm.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.dmcbig.mediapicker.PermissionManager
import com.dmcbig.mediapicker.entity.Media
import com.google.gson.Gson
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.loclib.LocationManager
import com.talnevel.loclib.LocationPlatform
import com.talnevel.loclib.ULocationResult
import com.talnevel.loclib.ULocationResultListener
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.zxing.client.android.ScanConfig
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.WebLocationBean
import com.xs.wfm.bean.WebLocationChild
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xs.wfm.ui.code.ScanCodeActivity
import com.xs.wfm.ui.code.ScanCodeHmsActivity
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.util.network.NetworkUtils
import com.xs.wfm.util.webviewUtil.DownloadUtil
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import com.xscashier.zs.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * The CheckResult suppression covers the RxJava subscribe calls in the upload and compression
 * methods, whose Disposable is dropped.
 */
@SuppressLint("CheckResult")
class WfmWebviewActivity : CommonWebActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Progress label inside the download dialog. It stays null until showDownloadLoading inflates
     * the dialog, so broadcasts that arrive earlier update nothing.
     */
    var textProgress:TextView? = null
    /**
     * Source chosen by uploadPic, album or camera. It is kept in a field so that take can run
     * again with the same choice when EasyPermissions calls it back after a permission grant.
     */
    private var type: String? = null
    /**
     * Capture mode from the page. Values 2 and 3 go to the ID card detector, 4 goes to the bank
     * card camera, and any other value goes to the plain system camera.
     */
    private var imgType: String? = null
    /**
     * Single-Uri chooser callback, used only by the pre-Lollipop branch of handleCallback.
     */
    private var mFilePathCallback: ValueCallback<Uri>? = null
    /**
     * Pending file chooser request from the page. It must be answered once through onReceiveValue;
     * handleCallback and cancelFilePath do that and then clear it.
     */
    private var mFilePathCallbackArray: ValueCallback<Array<Uri>>? = null
    /**
     * Target file of the last system camera capture. It is written before the camera intent starts
     * and read back in onActivityResult for request codes 2 and 514.
     */
    internal var imageUri: Uri? = null
    /**
     * When onResume finds this true, it calls orderPayStatusCallback in the page once and resets
     * the flag to false.
     */
    var openXsf: Boolean? = false
    /**
     * Download loading dialog. It is dismissed by the refresh broadcast and, while a download is
     * running, by onKeyDown.
     */
    internal var commonDialog : Dialog? = null

    /**
     * Receiver for the H5 download broadcasts. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private var receiver : BroadcastReceiver? = null
    companion object {
        /**
         * Permission request code used by showPicChoose, so EasyPermissions reruns showPicChoose
         * after that grant. It is a separate constant from the XsConstant code that take uses.
         */
        const val RC_CAMERA = 1001
        /**
         * Intent extra read in onKeyDown. When it is true, a key press finishes the activity
         * instead of going back in page history.
         */
        const val KEY_FINISH_ON_BACK = "finish_on_back"
        const val KEY_IS_FULLSCREEN = "isFullScreen"
        const val KEY_IS_ANDROID_WORKAROUND = "isAndroidWorkaround"

    }
    /**
     * Detector built with this activity and the number 1. uploadPic configures it and take starts
     * it for the two ID card modes.
     */
    var idCardDetectManager = IdCardDetectManager(this, 1)

    /**
     * Entry point for the page's image upload. It stores the choice and configures the detector
     * for the ID modes: imgType 2 passes 1 and imgType 3 passes 2. It then runs take, which needs
     * these fields set first.
     */
    fun uploadPic(type: String?, imgType: String?) {
        this.type = type
        this.imgType = imgType
        when (imgType) {
            "2", "3" -> {
                idCardDetectManager.initConfig(true,
                    if (imgType == "2") 1 else 2)
            }
        }
        take()
    }

    /**
     * Dispatches the stored type and imgType once camera and storage access are held. Without them
     * it asks for permission, and the annotation makes EasyPermissions call take again after the
     * grant, reading the same fields. A type other than album or camera does nothing.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA)
    private fun take() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // album ignores imgType; the picked Uri goes straight to uploadPictures.
            if (type == "album") {
                PhotoUtil.takePhotoWithSystemIntent(this, 0) { path: Uri -> uploadPictures(path) }
            } else if (type == "camera") {
                when (imgType) {
                    "2" -> {
                        // The ID modes return here, so openCamera below is skipped for them.
                        idCardDetectManager.startGetLicense()
                        return
                    }
                    "3" -> {
                        idCardDetectManager.startGetLicense()
                        return
                    }
                    "4" -> {
                        // The result comes back to onActivityResult with request code 257.
                        startActivityForResult(Intent(this, BankCardCameraActivity::class.java), 257)
                        return
                    }
                    else -> {
                    }
                }
                // Reached for every camera imgType other than 2, 3 and 4.
                openCamera()
            }
        } else {
            // PermissionManager decides whether to show its own dialog first; the runnable is what
            // actually requests the permissions.
            PermissionManager.showDialogIfNecessary(this, Runnable {
                EasyPermissions.requestPermissions(
                    this,
                    getString(com.xs.template.R.string.rationale_camera_storage),
                    XsConstant.PermissionSelectCode.RC_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }, "", getString(com.xs.template.R.string.rationale_camera_storage), "")
        }
    }

    /**
     * Starts the system camera writing to a new <millis>.jpg under the app's external files
     * directory. The Uri is kept in imageUri because the camera returns no path, and
     * onActivityResult with request 514 reads that file back. Without mounted external storage
     * only a toast is shown.
     */
    private fun openCamera() {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val fileName: String = System.currentTimeMillis().toString() + ".jpg"
            imageUri = Uri.fromFile(File(getExternalFilesDir(null)?.absolutePath + "/" + fileName))
            imageUri?.let { PhotoUtil.takePhotoWithSystemIntent(this, it, 514) }
        } else {
            showToast(resources.getString(com.xs.template.R.string.please_check_up_SD_card), CustomToast.INFO)
        }
    }


    /**
     * When false, onKeyDown consumes every key event, so back neither navigates the page nor
     * closes the activity.
     */
    private var isEnableGesture = true

    fun enableGes(){
        isEnableGesture = true
    }

    /**
     * Back handling stays blocked until enableGes is called.
     */
    fun disableGes(){
        isEnableGesture = false

    }



    /**
     * The cast means the activity passed in must be this class, or a ClassCastException follows.
     */
    override fun getAndroidInterface(activity: BaseWebActivity): Any {
        return WfmAndroidInterface(activity as WfmWebviewActivity)
    }

    /**
     * The base onCreate builds agentWeb, so it must run before any of the web view calls below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes decor padding and stretches the window to full width.
        window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Registered before the download check so progress broadcasts can reach the dialog shown
        // next.
        initDownloadProgressReceiver()
        // If a package download is already running, the first load is stopped and the loading
        // dialog covers the page until the refresh broadcast reloads it.
        if(DownloadUtil.getInstance().isDownload){
            agentWeb?.webCreator?.webView?.stopLoading()
            showDownloadLoading()
        }

        // Replaces the chrome client so it can drive agentWeb's progress indicator and handle file
        // inputs from the page.
        agentWeb?.webCreator?.webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                agentWeb?.indicatorController?.setProgress(newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // WebView will not open another chooser until the previous callback is answered,
                // so a stale one is completed with null before the new one is stored.
                mFilePathCallbackArray?.onReceiveValue(null)
                mFilePathCallbackArray = filePathCallback
                // The picker opens only when the stored privacy_agreement flag is false; the flag
                // defaults to true when missing. Otherwise the callback waits until a later
                // chooser or cancelFilePath completes it.
                if (!SpHelper.getBoolean(
                        "privacy_agreement",
                        true
                    )
                ) {
                    showPicChoose()
                }
                // Returning true tells WebView that this activity will answer the callback.
                return true
            }
        }

        //重置 VmPolicy，允许传递 file:// Uri
        initPhotoError()
        // Appends the two tokens to the default user agent, so the page sees the extended string
        // on its requests.
        val ua = agentWeb?.webCreator?.webView?.settings?.userAgentString
        agentWeb?.webCreator?.webView?.settings?.userAgentString = "$ua weifumao wfmasst"
        // initDownloadH5Resource, called below, later replaces this with LOAD_CACHE_ELSE_NETWORK.
        agentWeb?.webCreator?.webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        KLog.i("H5_WebView", agentWeb?.agentWebSettings?.webSettings?.userAgentString)

        //拦截请求，优先使用本地已下载的 H5 资源
        initDownloadH5Resource()
    }

    /**
     * Shows the loading dialog at most once per activity, because commonShow is set here and
     * nothing in this class clears it. The handle callback stores the dialog's TextView in
     * textProgress for the broadcast receiver.
     */
    @SuppressLint("InflateParams")
    private fun showDownloadLoading(){
        if(!commonShow){
            commonShow = true
            commonDialog = CommonDialog(this, R.style.dialogActivityTheme, R.layout.dialog_go_applet2_loading).handle { _, v ->
                textProgress = v.findViewById<View>(com.xs.template.R.id.tvTextName) as TextView
            }
            commonDialog?.show()
        }
    }

    /**
     * Handles three actions: download percentage, unpack status text, and completion.
     */
    private fun initDownloadProgressReceiver() {
        //通过广播接收 H5 资源下载进度
        val filter = IntentFilter()
        filter.addAction("DOWNLOAD_H5_PROGRESS_ACTION")
        filter.addAction("ZIP_H5_PROGRESS_ACTION")
        filter.addAction("DOWNLOAD_H5_PROGRESS_REFRECH_ACTION")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "DOWNLOAD_H5_PROGRESS_ACTION" -> {
                        // For example, an extra of 42 shows as 下载中：42%; a missing extra reads as
                        // 0.
                        val progress = intent.getIntExtra("download_h5_progress_extra", 0)
                        textProgress?.setText("下载中："+progress+"%")
                    }
                    "ZIP_H5_PROGRESS_ACTION" -> {
                        val txt = intent.getStringExtra("download_h5_zip_extra")
                        // A missing extra becomes the text null through toString.
                        textProgress?.setText(txt.toString())
                    }
                    "DOWNLOAD_H5_PROGRESS_REFRECH_ACTION" -> {
                        Log.d("CommonWebActivity", "onReceive() call:ConstantValue")
                        // Waits 500 ms before reloading and closing the dialog. The reload then
                        // passes through shouldInterceptRequest, which can find the newly unpacked
                        // files.
                        agentWeb?.webCreator?.webView?.postDelayed({
                            Log.d("CommonWebActivity", "onReceive() called：runOnUiThread")
                            agentWeb?.webCreator?.webView?.reload()
                            Log.d("CommonWebActivity", "onReceive() called：runOnUiThread：after")
                            commonDialog?.dismiss()
                        },500)
                    }
                }

            }
        }
        // Pairs with the unregister call in onDestroy.
        registerReceiver(receiver,filter)
    }
    /**
     * Guards showDownloadLoading against stacking dialogs.
     */
    private var commonShow = false
    /**
     * Installs the WebViewClient that routes special URLs out of the page and serves H5 assets
     * from local files. It then sets storage, script and cache settings.
     */
    private fun initDownloadH5Resource(){
        Log.d("CommonWebActivity", "initDownloadH5Resource() called:initDownloadH5Resource")
        agentWeb?.webCreator?.webView?.webViewClient=object : WebViewClient(){

            // Older string-based overload, with the same routing as the request-based overload
            // below.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("xsfpay://xsf")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                }
                // Any URL that contains tel: anywhere is handed to a system VIEW intent.
                if (url.contains("tel:")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                }
                // Every other URL is loaded in this same web view and true is returned, so no
                // navigation leaves the app.
                view.loadUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // request is asserted non-null, so a null request throws here.
                val url = request!!.url.toString()
                KLog.d("CommonWebActivity", "view = $view, request = ${request.url}")
                if (url.contains("xsfpay://xsf")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                }
                if (url.contains("tel:")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                }
                view!!.loadUrl(url)
                return true
            }

            // Maps a request to a file under filesDir/zhuduan/webviewinfo/<package>/ using its
            // last path segment. For example, a URL ending
            // /wfm-hybrid-h5/app.js?name=wfm-hybrid-h5 gives app.js?name=wfm-hybrid-h5, which is
            // cut to app.js, so …/wfm-hybrid-h5/app.js is served if it exists. A missing file, an
            // unknown content type or an exception returns super's result instead.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                try {
                    val toUrl = request!!.url.toString()
                    KLog.i("WfmWebviewActivity","-----------------toUrl = $toUrl" )
                    // Keeps everything after the last slash, query included; a URL ending in a
                    // slash yields an empty string.
                    var cacheUrl = toUrl.substring(
                        toUrl.lastIndexOf("/") + 1
                    )
                    // Any segment containing type=html is served as the package's index.html.
                    if(cacheUrl.contains("type=html")){
                        cacheUrl = "index.html"
                    }
                    KLog.i("WfmWebviewActivity","拦截 00：toUrl = $toUrl cacheUrl = $cacheUrl" )

                    // Local serving applies only when the package's key is stored in SpHelper and
                    // the URL names that package. wfm-hybrid-h5 is checked before mall-h5.
                    val wfmHybridH5 = SpHelper.getString("wfm-hybrid-h5")
                    // Stays empty when neither package matches. A File with an empty path does not
                    // exist, so the request then falls through.
                    var wfmHybridH5Path=""
                    if (!wfmHybridH5.isNullOrEmpty() && toUrl.contains("wfm-hybrid-h5")) {
                        var wfmHybridH5PathTemp = cacheUrl
                        if(cacheUrl.contains("?name=wfm-hybrid-h5")){
                            // Drops the ?name= suffix; any other query string stays part of the
                            // file name.
                            wfmHybridH5PathTemp = cacheUrl.split("?name=wfm-hybrid-h5")[0]
                            KLog.d("WfmWebviewActivity","wfmHybridH5Path；stringList[0]:$wfmHybridH5PathTemp")
                        }
                        wfmHybridH5Path = baseContext.getFilesDir().absolutePath+"/zhuduan/webviewinfo/wfm-hybrid-h5/"+wfmHybridH5PathTemp
                        KLog.d("WfmWebviewActivity","wfmHybridH5Path:"+"wfm-hybrid-h5")
                    }else{
                        val mallH5 = SpHelper.getString("mall-h5")
                        if (!mallH5.isNullOrEmpty() && toUrl.contains("mall-h5")) {
                            var mallH5PathTemp = cacheUrl
                            if(cacheUrl.contains("?name=mall-h5")){
                                mallH5PathTemp = cacheUrl.split("?name=mall-h5")[0]
                                KLog.d("WfmWebviewActivity","mallH5；stringList[0]:$mallH5PathTemp")
                            }
                            wfmHybridH5Path = baseContext.getFilesDir().absolutePath+"/zhuduan/webviewinfo/mall-h5/"+mallH5PathTemp
                            KLog.d("WfmWebviewActivity","wfmHybridH5Path:"+"mall-h5")
                        }
                    }
                    var fileUrl = File(wfmHybridH5Path)
                    KLog.i("WfmWebviewActivity","拦截 01： 文件是否存在 = ${fileUrl.exists()}  路径 = ${fileUrl.getPath()}" )
                    if (fileUrl.exists()) {
                        val inputStream = FileInputStream(fileUrl.getPath())
                        KLog.i("WfmWebviewActivity","拦截 02 ：替代了   $toUrl" )
                        // getContentTypeByLocal returns null below API 26 or when no type is
                        // found. In that case the stream is closed and super handles the request.
                        if(getContentTypeByLocal(wfmHybridH5Path)!=null){
                            val contentType  = getContentTypeByLocal(wfmHybridH5Path)
                            // WebView reads the stream after this method returns, which is why it
                            // is not closed on this path.
                            val webResourceResponse = WebResourceResponse(
                                contentType,
                                "utf-8",
                                inputStream
                            )
                            val responseHeaders: MutableMap<String, String> =
                                HashMap()
                            // The headers allow any origin and allow Content-Type as a request
                            // header, as a CORS-enabled server would.
                            responseHeaders["Access-Control-Allow-Origin"] = "*"
                            responseHeaders["Content-Type"] = contentType?:""
                            responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
                            webResourceResponse.setResponseHeaders(responseHeaders)
                            return webResourceResponse
                        }else{
                            inputStream.close()
                            KLog.e("WfmWebviewActivity","拦截 04 ：file not exists" )
                            return super.shouldInterceptRequest(view, request)
                        }
                    }else{
                        KLog.e("WfmWebviewActivity","拦截 04 ：file not exists" )
                        return super.shouldInterceptRequest(view, request)
                    }

                } catch (e:Exception) {
                    // All other paths return earlier, so the final return is reached only after an
                    // exception.
                    e.printStackTrace()
                    KLog.e("WfmWebviewActivity","拦截 05 ：error" )
                }
                return super.shouldInterceptRequest(view, request)
            }


            // This overload only delegates, so local files are served only through the
            // request-based overload.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }
        }

        // These settings run after the client is set. LOAD_CACHE_ELSE_NETWORK uses cached copies
        // even when stale and goes to the network only when nothing is cached.
        agentWeb?.webCreator?.webView?.getSettings()?.databaseEnabled = true
        // Database storage goes under a cache folder in the app's files directory.
        agentWeb?.webCreator?.webView?.getSettings()?.databasePath = baseContext.getFilesDir().absolutePath + "/cache/"
        agentWeb?.webCreator?.webView?.getSettings()?.domStorageEnabled = true
        agentWeb?.webCreator?.webView?.getSettings()?.javaScriptEnabled = true
        agentWeb?.webCreator?.webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column of the first row. A
     * null cursor throws at the assertion, and the first row is read without checking
     * moveToFirst's result.
     */
    private fun getFilePathFromContentUri(
        selectedVideoUri: Uri,
        contentResolver: ContentResolver
    ): String? {
        val filePath: String
        val filePathColumn = arrayOf(MediaStore.MediaColumns.DATA)
        val cursor =
            contentResolver.query(selectedVideoUri, filePathColumn,
                null, null, null)
        cursor!!.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = cursor.getString(columnIndex)
        cursor.close()
        return filePath
    }

    /**
     * Answers a pending chooser with null, releasing the page's file input so a later chooser can
     * open.
     */
    internal fun cancelFilePath() {
        mFilePathCallbackArray?.onReceiveValue(null)
        mFilePathCallbackArray = null
    }

    /**
     * Results are matched by request and result code in the if chain, then again by request code
     * alone in the when below, so one result can trigger both. Request code 0 is shared by the
     * album picker in take and the gallery pick in showPicChoose.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The media picker's result arrives with result code 19901026 and a select_result list of
        // Media; only the first item is uploaded.
        if (resultCode == 19901026 && requestCode == 0) {
            val pathList = data?.getParcelableArrayListExtra<Media>("select_result")
            if (pathList != null && pathList.size > 0) {
                val path = pathList[0].path
                if (path.isNullOrBlank()) {
                    showToast("识别失败，请重新选取照片")
                } else {
                    val uri = Uri.fromFile(File(path))
                    if (uri != null) {
                        uploadPictures(uri)
                    } else {
                        showToast("识别失败，请重新选取照片")
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Request code 1 carries the captured image as bytes under idcardimg_bitmap. Missing
            // or empty bytes show a retry toast.
            val imgBytes = data?.getByteArrayExtra("idcardimg_bitmap")
            if (imgBytes == null || imgBytes.isEmpty()) {
                showToast("识别失败，请重新拍摄照片")
                return
            }
            identityCompression(imgBytes)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            // The bank card screen leaves its base64 image in CameraResult.base64, which is passed
            // to the page unchanged.
            agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack",CameraResult.base64)
        } else if (resultCode == Activity.RESULT_OK && requestCode == 514 ) {
            // 使用照相机获取照片的后续动作，再判断路径是否正确
            if (imageUri != null) {
                // imageUri was set by openCamera before the camera started.
                convertUri2Bytes(imageUri!!)
            } else {
                showToast("上传失败，请重新拍摄", CustomToast.INFO)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2056) {
            // Address picker result for request 2056, started by getLocalInfo. Missing coordinates
            // default to 0.0; a null intent turns them into the text null.
            val province = data?.getStringExtra(XsConstant.AddressEntity.PROVINCE)
            val city= data?.getStringExtra(XsConstant.AddressEntity.CITY)
            val district = data?.getStringExtra(XsConstant.AddressEntity.DISTRICT)
            val address = data?.getStringExtra(XsConstant.AddressEntity.ADDRESS)
            val latitudeNum = data?.getDoubleExtra(XsConstant.AddressEntity.LATITUDE, 0.0)
            val longitudeNum = data?.getDoubleExtra(XsConstant.AddressEntity.LONGTITUDE, 0.0)


            val child = WebLocationChild(latitudeNum.toString(),longitudeNum.toString())
            val bean = WebLocationBean()
            bean.address = address
            bean.province = province
            bean.city = city
            bean.district = district
            bean.location = child
            val jsonStr = Gson().toJson(bean)
            KLog.d("CommonWebActivity", "jsonStr2 = ${jsonStr}")
            // The JSON is placed inside single quotes in a javascript: URL, so localInfoCallBack
            // receives it as a string.
            agentWeb?.webCreator?.webView?.loadUrl("javascript:localInfoCallBack('${jsonStr}')")
        } else if (resultCode == Activity.RESULT_OK && requestCode == XsConstant.RequestCodeType.CODE_SCAN_CODE) {
            val result = data?.getStringExtra("result")
            KLog.d("CommonWebActivity", "result = $result")
            // The scan text from either scanner screen goes to getScanToolsCodeCallback; it is
            // null when none came back.
            agentWeb?.jsAccessEntrace?.quickCallJs("getScanToolsCodeCallback",result)
        }

        when (requestCode) {
            // Request 100 restarts this page with the same url when checkStatus equals 00,
            // replacing this instance.
            100 -> {
                if (XsConstant.AppConfig.checkStatus == "00") {
                    startActivity<WfmWebviewActivity>("url" to url)
                    finish()
                }
            }
            0 -> {
                // Gallery pick for the file chooser. A cancelled pick carries no data, which
                // answers the chooser with null.
                handleCallback(data?.data)
            }
            // Camera capture for the file chooser, started by showPicChoose. On cancel the chooser
            // gets null rather than the empty target file.
            2 -> handleCallback(if (resultCode == Activity.RESULT_OK) imageUri else null)
        }
    }

    /**
     * Completes whichever chooser callback is pending with the Uri, or with null, and clears it so
     * each request is answered once. With nothing pending it does nothing. Below Lollipop the
     * content Uri is first converted to a file Uri through getFilePathFromContentUri.
     */
    internal fun handleCallback(uri: Uri?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mFilePathCallbackArray?.apply {
                if (uri != null) {
                    onReceiveValue(arrayOf(uri))
                } else {
                    onReceiveValue(null)
                }
                mFilePathCallbackArray = null
            }
        } else {
            mFilePathCallback?.apply {
                if (uri != null) {
                    val filePath = getFilePathFromContentUri(uri, contentResolver) ?: ""
                    val newUri = Uri.fromFile(File(filePath))
                    mFilePathCallback?.onReceiveValue(newUri)
                } else {
                    onReceiveValue(null)
                }
                mFilePathCallback = null
            }
        }
    }

    /**
     * Bottom sheet with gallery, camera and cancel for the page's file input. Gallery uses
     * ACTION_PICK with request code 0, camera writes to a new imageUri file with request code 2,
     * and cancel answers the chooser with null. Outside taps do not dismiss the sheet, so they
     * cannot leave the chooser pending.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private fun showPicChoose() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            BottomDialog(this, R.layout.dialog_choose_idphoto).handle { dialog, v->
                val takePicture = v.findViewById<View>(R.id.takePicture) as TextView
                val takePhoto = v.findViewById<View>(R.id.takePhoto) as TextView
                val tvCancel = v.findViewById<View>(R.id.tvCancel) as TextView
                takePicture.click {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 0)
                    dialog.dismiss()
                }
                takePhoto.click {
                    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                        val fileName: String = System.currentTimeMillis().toString() + ".jpg"
                        imageUri = Uri.fromFile(File(getExternalFilesDir(null)?.absolutePath + "/" + fileName))
                        imageUri?.let { uri: Uri -> PhotoUtil.takePhotoWithSystemIntent(this, uri, 2) }
                    } else {
                        showToast(resources.getString(com.xs.template.R.string.please_check_up_SD_card))
                    }
                    dialog.dismiss()
                }
                tvCancel.click {
                    cancelFilePath()
                    dialog.dismiss()
                }
            }.apply {
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            // Only the request is made here. The RC_CAMERA annotation runs showPicChoose again
            // after the grant, while the chooser callback stays pending.
            EasyPermissions.requestPermissions(
                this,
                getString(com.xs.template.R.string.rationale_camera_storage),
                RC_CAMERA,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Replaces the process-wide VmPolicy with one built from a fresh builder, which has no
     * detections. This lets the Uri.fromFile targets handed to camera intents pass without a
     * FileUriExposedException.
     */
    private fun initPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * Picks the message pair by request code group, camera or location; other codes leave both
     * null. If any permission was permanently denied, it offers the system settings screen with
     * RC_SETTINGS. Otherwise it explains the denial in a plain dialog.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsDenied")
        var rationale :String? = null
        var denied :String? = null
        when (requestCode) {
            XsConstant.PermissionSelectCode.RC_CAMERA,XsConstant.PermissionSelectCode.RC_CAMERA_SCAN->{
                rationale = getString(com.xs.template.R.string.rationale_camera_storage)
                denied = getString(com.xs.template.R.string.denied_relevant_authority)
            }
            XsConstant.PermissionSelectCode.RC_LOCATION,XsConstant.PermissionSelectCode.RC_LOCATION_1 -> {
                rationale = getString(com.xs.template.R.string.rationale_location)
                denied = getString(com.xs.template.R.string.denied_location)
            }
        }
        //检测是否有权限被永久拒绝，是的话提示前往设置
        if (EasyPermissions.somePermissionPermanentlyDenied(
                this,
                perms
            )
        ) {
            AppSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setTitle("温馨提示")
                .setNegativeButton("取消")
                .setPositiveButton("前往设置")
                .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS)
                .build()
                .show()
        } else {
            //用AlertDialog提示告知权限被拒绝
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(denied)
                .setPositiveButton("我知道了", null)
                .create()
                .show()
        }

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsGranted")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        KLog.d("onRequestPermissionsResult")
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the annotated methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * String events arrive on the main thread: finish closes the activity, reload reloads the
     * page, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventThread(event: String) {
        KLog.d("CommonWebActivity", "onEventThread event = $event")
        when {
            event.contentEquals("finish") -> finish()
            event.contentEquals("reload") -> agentWeb?.urlLoader?.reload()
        }
    }

    /**
     * Reads the whole picked image into memory and compresses it off the main thread through
     * RxCompress with argument 800. The base64 result goes to uploadImgH5CallBack on the main
     * thread. If the Uri cannot be opened, or compression fails or returns nothing, the page gets
     * no callback.
     */
    private fun uploadPictures(uri: Uri) {
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)
        } catch (e: Exception) {
            KLog.e(UenBaseActivity.TAG, e.message)
            return
        }
        inputStream?.apply {
            try {
                // getBytes runs on the current thread before the Rx chain starts, so the stream
                // can be closed in finally as soon as reading ends.
                val bytes = getBytes(this)
                RxCompress.get().toBytes(bytes, 800)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ compressBytes ->
                        if (compressBytes != null && compressBytes.isNotEmpty()) {
                            KLog.d(UenBaseActivity.TAG, "compressBytes size = ${compressBytes.size}")
                            val base64Str = RxCompress.byteToBase64(compressBytes)
                            agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack",base64Str)
                        }
                    }, {
                        KLog.e(UenBaseActivity.TAG, it.message)
                    })
            } catch (e: Exception) {
                KLog.e(UenBaseActivity.TAG, e.message)
            } finally {
                inputStream?.close()
            }
        }
    }

    /**
     * Copies a stream into a byte array using 1 KB reads until read returns -1, leaving the stream
     * open for the caller. For example, a 2500-byte stream is read as 1024, 1024 and 452 bytes.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        val out = ByteArrayOutputStream()
        // 创建字节类型的数组，用于存储信息
        val buffer = ByteArray(1024)
        // 创建整型变量，用于保存每一次读取到的字节数
        var len = -1
        while (true) {
            // 将读取到的字节存在字节类型的数组中，并获取读取到的字节数
            len = inputStream.read(buffer)
            if (len == -1) {
                break
            }
            out.write(buffer, 0, len)
        }
        //通过toByteArray()将ByteArrayOutputStream中的数据转换
        return out.toByteArray()
    }

    /**
     * Scales the ID image so its longer side equals CONSTANT_VALUE_BIMAP, keeping the aspect
     * ratio, then compresses and uploads it as uploadPictures does. For example, with that limit
     * written L, a 3000-tall by 2000-wide image becomes L tall and 2000/3000 × L, about 0.67L,
     * wide. Images within L on both sides are not scaled.
     */
    private fun identityCompression(bytes: ByteArray) {
        try {
            var image = BitmapUtil.bytes2Bimap(bytes)
            val bmpHeight = image.height
            val bmpWidth = image.width
            if(bmpHeight > XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP || bmpWidth > XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP) {
                if(bmpHeight > bmpWidth ) {
                    val imageHeight = XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP
                    // Converting the divisor to float keeps the ratio from truncating to 0 in
                    // integer division.
                    val imageWidth = bmpWidth/bmpHeight.toFloat() * XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP
                    image = BitmapUtil.zoomImage(image,imageWidth,imageHeight)
                } else {
                    val imageHeight = bmpHeight/bmpWidth.toFloat() * XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP
                    val imageWidth = XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP
                    image = BitmapUtil.zoomImage(image,imageWidth,imageHeight)
                }
            }
            val newBytes = BitmapUtil.bitmapToBytes(image)
            RxCompress.get().toBytes(newBytes,800)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ compressBytes ->
                    if (compressBytes != null && compressBytes.isNotEmpty()) {
                        // Logs the size in whole KB; for example, 153600 bytes logs as 150.
                        KLog.d("CommonWebActivity", "compressBytes size = ${compressBytes.size/1024} KB")
                        val base64Str = RxCompress.byteToBase64(compressBytes)
                        agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack",base64Str)
                    }
                }, {
                    KLog.e("CommonWebActivity", it.toString())
                })
        } catch (e: Exception) {
            KLog.e("CommonWebActivity", e.toString())
        }
    }

    /**
     * Same read, compress and upload path as uploadPictures, used for the system camera file held
     * in imageUri.
     */
    private fun convertUri2Bytes(uri: Uri) {
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)
        } catch (e: Exception) {
            KLog.e("CommonWebActivity", e.toString())
            return
        }
        inputStream?.apply {
            try {
                val bytes = getBytes(this)
                RxCompress.get().toBytes(bytes, 800)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ compressBytes ->
                        if (compressBytes != null && compressBytes.isNotEmpty()) {
                            KLog.d("CommonWebActivity", "compressBytes size = ${compressBytes.size / 1024} KB")
                            val base64Str = RxCompress.byteToBase64(compressBytes)
                            agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack",base64Str)
                        }
                    }, {
                        KLog.e("CommonWebActivity", it.toString())
                    })
            } catch (e: Exception) {
                KLog.e("CommonWebActivity", e.toString())
            } finally {
                inputStream?.close()
            }
        }
    }

    /**
     * Only this direct call checks GPS. When EasyPermissions reruns getLocationInfo after a grant,
     * the check is not repeated.
     */
    fun getLatitudeInfo() {
        if (NetworkUtils.isGpsEnabled()) {
            getLocationInfo()
        } else {
            showToast(resources.getString(R.string.rationale_location_not_open))
        }
    }

    /**
     * Adds a listener to LocationManager and starts locating. On success the result is stored in
     * the shared XsConstant.AppConfig.mLocation and, if the activity is still alive, sent to
     * localInfoCallBack as JSON. onError and Diagnostic do nothing, so the page gets no callback
     * in those cases.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_LOCATION_1)
    private fun getLocationInfo() {
        if (EasyPermissions.hasPermissions(  this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            val listener = object : ULocationResultListener {
                override fun onSuccess(platform: LocationPlatform?, result: ULocationResult?) {
                    XsConstant.AppConfig.mLocation.setLocationBaiduData(result)
                    XsConstant.AppConfig.mLocation.isLocation()
                    // The shared location is updated even when this activity is gone; only the
                    // page callback is skipped.
                    if (isFinishing || isDestroyed) return
                    val child = WebLocationChild(XsConstant.AppConfig.mLocation.getLatitude().toString(),
                        XsConstant.AppConfig.mLocation.getLongitude().toString())
                    val bean = WebLocationBean()
                    bean.address = XsConstant.AppConfig.mLocation.getAddress()
                    bean.province =  XsConstant.AppConfig.mLocation.getProvince()
                    bean.city =  XsConstant.AppConfig.mLocation.getCity()
                    bean.district =  XsConstant.AppConfig.mLocation.county
                    bean.location = child
                    val jsonStr = Gson().toJson(bean)
                    KLog.d("CommonWebActivity", "jsonStr2 = ${jsonStr}")
                    agentWeb?.webCreator?.webView?.loadUrl("javascript:localInfoCallBack('${jsonStr}')")
                }
                override fun onError(platform: LocationPlatform?, code: Int, msg: String?) {
                }
                override fun Diagnostic(
                    locType: Int,
                    diagnosticType: Int,
                    diagnosticMessage: String?
                ) {
                }
            }
            // Each call adds a new listener before starting.
            LocationManager.getInstance().addLocationListener(listener)
            LocationManager.getInstance().startLocation()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(com.xs.template.R.string.denied_location_1),
                XsConstant.PermissionSelectCode.RC_LOCATION_1,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }

    /**
     * Opens a QR scanner for the page. From Android M upward it uses ScanCodeHmsActivity; below
     * that it uses ScanCodeActivity with a built ScanConfig. Both return on CODE_SCAN_CODE to
     * onActivityResult.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA_SCAN)
    fun scanCode() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivityForResult<ScanCodeHmsActivity>(XsConstant.RequestCodeType.CODE_SCAN_CODE)
            } else {
                startActivityForResult<ScanCodeActivity>(XsConstant.RequestCodeType.CODE_SCAN_CODE,
                    "scan_config" to ScanConfig.Builder()
                        .setScanType(ScanConfig.ScanType.ALL_MODE)
                        .setCornerColor(takeColor(com.xs.template.R.color.c00c0c0c0))
                        .setMaskColor(takeColor(com.xs.template.R.color.c00c0c0c0))
                        .setResultColor(takeColor(com.xs.template.R.color.c00c0c0c0))
                        .setLaserResId(com.xs.template.R.drawable.qrcode_scan_line)
                        .setPlayBeep(true)
                        .setPromptText("")
                        .build())
            }
        } else {
            PermissionManager.showDialogIfNecessary(this, Runnable {
                EasyPermissions.requestPermissions(
                    this,
                    getString(com.xs.template.R.string.rationale_camera_storage),
                    XsConstant.PermissionSelectCode.RC_CAMERA_SCAN,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }, "", getString(com.xs.template.R.string.rationale_camera_storage), "")
        }
    }

    /**
     * Takes one fresh location, then opens the address picker on request 2056 seeded with it;
     * onActivityResult later sends the chosen address to the page. Privacy consent is set on both
     * SDK entry points before the request is made.
     */
    fun getLocalInfo() {
        fun getLocation() {
            if (EasyPermissions.hasPermissions(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                // Sets a 5000 ms interval and allows GPS; the request level asks for
                // administrative-area fields such as the city.
                val request = TencentLocationRequest.create()
                    .setInterval(5000)
                    .setAllowGPS(true)
                    .setQQ("100000001")
                    .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                LocationTencentManager.getInstance()
                    .requestSingleFreshLocation(
                        request, object : TencentLocationListener {
                            /**
                             * 定位回调
                             */
                            override fun onLocationChanged(
                                tencentLocation: TencentLocation?,
                                error: Int,
                                reason: String?
                            ) {
                                KLog.d(
                                    "CommonWebActivity",
                                    "po:${tencentLocation?.address} p2:$reason"
                                )
                                // Stored before the liveness check, so the shared location updates
                                // even while the activity is finishing.
                                XsConstant.AppConfig.mLocation.setLocationData(tencentLocation)
                                if (isFinishing || isDestroyed) return
                                // Callbacks run on mainLooper, so the UI calls here run on the
                                // main thread.
                                closeLoading()

                                val address = XsConstant.AppConfig.mLocation.getAddress()
                                val city = XsConstant.AppConfig.mLocation.getCity()
                                val latitudeNum = XsConstant.AppConfig.mLocation.getLatitude()
                                val longitudeNum = XsConstant.AppConfig.mLocation.getLongitude()

                                // The fix's coordinates, address and city seed the picker;
                                // SELECTADDRESS 1 is passed through unchanged.
                                startActivityForResult<UenChooseAddressActivityTencent>(2056,
                                    "SELECTADDRESS" to 1,
                                    XsConstant.AddressEntity.LATITUDE to latitudeNum,
                                    XsConstant.AddressEntity.LONGTITUDE to longitudeNum,
                                    XsConstant.AddressEntity.ADDRESS to address,
                                    XsConstant.AddressEntity.CITY to city)

                            }

                            override fun onStatusUpdate(
                                name: String?,
                                status: Int,
                                desc: String?
                            ) {
                                Log.d("why", "onStatusUpdate: po")
                            }
                        }, mainLooper
                    )

            } else {
                EasyPermissions.requestPermissions(
                    this,
                    getString(com.xs.template.R.string.rationale_location),
                    XsConstant.PermissionSelectCode.RC_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
        }
        // When GPS is off, only the toast is shown, and neither a location request nor a
        // permission request happens.
        if (NetworkUtils.isGpsEnabled()) {
            TencentMapInitializer.setAgreePrivacy(true)
            TencentLocationManager.setUserAgreePrivacy(true)
            getLocation()
        } else {
            showToast("定位权限尚未开启")
        }
    }

    /**
     * Probes the MIME type from the path with java.nio Files, which is available from API 26.
     * Below that API, or when probing fails or finds nothing, it returns null, which makes
     * shouldInterceptRequest use super instead.
     */
    fun getContentTypeByLocal(fileUrl:String?):String?{
        var contentType :String?=null
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Paths.get runs outside the try, so a bad path throws to the caller;
            // shouldInterceptRequest catches that in its own handler.
            val path: Path = Paths.get(fileUrl)
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentType = Files.probeContentType(path)
                }
            } catch (e:IOException) {
                e.printStackTrace()
            }
            println("getContentTypeByLocal, File ContentType is : $contentType")
        }
        return contentType
    }


    /**
     * Unregisters the receiver registered in onCreate so it does not outlive this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeLoading()
        receiver?.let { unregisterReceiver(it) }
    }

    /**
     * Checks run in this order and ignore keyCode. During a package download any key dismisses the
     * dialog and calls finishActivity. With gestures disabled every key is consumed, and with
     * finish_on_back the activity finishes. Otherwise agentWeb gets the event, and only keys it
     * does not handle reach the default behavior.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.d("CommonWebActivity", "onKeyDown()before called with: keyCode = $keyCode, event = $event")
        if(DownloadUtil.getInstance().isDownload){
            commonDialog?.dismiss()
            finishActivity()
            Log.d("CommonWebActivity", "onKeyDown() called with: keyCode = $keyCode, event = $event")
            return  true
        }
        if(!isEnableGesture){
            return true
        }
        if (intent.getBooleanExtra(KEY_FINISH_ON_BACK, false)) {
            finish()
            return true
        }
        return if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else { super.onKeyDown(keyCode, event) }
    }

    /**
     * Resumes agentWeb's web view lifecycle before super. When openXsf is set, the page is asked
     * for the order payment status through orderPayStatusCallback, once for each time the flag is
     * set.
     */
    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        if(openXsf==true){
            Log.d("CommonWebActivity", "onResume() called:"+"openXsf:"+openXsf)
            agentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
            openXsf=false
        }
        super.onResume()
    }

}
