/*
 * Hosts the mall H5 page in an AgentWeb WebView inside a fragment and exposes a Java object named
 * "android" to the page's JavaScript. The start URL carries the access token, appId and shop name.
 * A custom WebViewClient sends xsfpay and tel links to external apps and reloads all other links
 * in the same view. It also answers resource requests from files under the app's files directory
 * when a local copy exists for the wfm-hybrid-h5 or mall-h5 bundle. Payment results arrive as
 * messages on MyHandler; both that handler and onResume (when openXsf is true) call the page's
 * orderPayStatusCallback.
 */
package com.xs.wfm.ui.main.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.xs.template.UenApp
import com.xs.template.base.BaseFragment
import com.xs.template.config.AppConfig
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.FragmentKeyDown
import com.xs.wfm.webview.PayResult
import com.xs.wfm.webview.SDK_PAY_FLAG
import com.xs.wfm.webview.WfmAndroidInterfaceFragment
import com.xscashier.zs.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Paths

/**
 * Hosts the web view and implements FragmentKeyDown, so the host can forward key presses such as
 * back to AgentWeb.
 */
class ShopMallFragment : BaseFragment(), FragmentKeyDown {

    /**
     * Built in initView with this fragment and registered on the page under the JavaScript name
     * "android".
     */
    var androidInterface: WfmAndroidInterfaceFragment? = null
    private var mAgentWeb: AgentWeb?=null
    /**
     * Only onResume reads this flag; when it is true there, it fires orderPayStatusCallback once
     * and resets to false.
     */
    var openXsf: Boolean? = false
    /**
     * The handler holds the fragment only through a WeakReference, so a message handled after the
     * fragment is gone finds fragment.get() null and skips the JavaScript call.
     */
    val mHandler:MyHandler by lazy {MyHandler(WeakReference(this))}

    /**
     * Bound to the main looper, so the JavaScript calls and toasts in handleMessage run on the UI
     * thread whatever thread posted the message.
     */
    class MyHandler(val fragment: WeakReference<ShopMallFragment>) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj must be a Map<String?, String?>; any other type throws
                    // ClassCastException here.
                    @Suppress("UNCHECKED_CAST") val payResult =
                        PayResult(
                            msg.obj as Map<String?, String?>
                        )
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    val resultInfo: String = payResult.result
                    val resultStatus: String = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 通知支付结果回调
                        fragment.get()?.mAgentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
                        showToast("支付成功")
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 通知支付结果回调
                        fragment.get()?.mAgentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
                        showToast("支付失败")
                    }
                }
                else -> {}
            }
        }
    }

    override fun initView(view: View) {
        // Pads the root layout by the status bar height so the page starts below the bar;
        // hideStatusForH5 can later remove or restore this padding.
        requireView().findViewById<LinearLayout>(R.id.rootLayout)?.setPadding(0, ImmersionBar.getStatusBarHeight(requireActivity()), 0, 0)
        androidInterface = WfmAndroidInterfaceFragment(this)
        // go(url) reads the url getter once, so the token and shop name are taken at this moment;
        // later changes need a new load.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(requireView().findViewById(R.id.llContainer), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator(takeColor(requireActivity(), R.color.mainColor),1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)//直接打开其他页面
            .interceptUnkownUrl() //拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .go(url)
        // Appends " weifumao wfmasst" to the user agent string the web view already has.
        mAgentWeb?.webCreator?.webView?.settings?.userAgentString = "${mAgentWeb?.webCreator?.webView?.settings?.userAgentString} weifumao wfmasst"
        // Registered after go(url) has been called.
        mAgentWeb?.let { it.jsInterfaceHolder?.addJavaObject("android", androidInterface) }

        // Replaces whatever WebViewClient the AgentWeb builder installed with the routing and
        // local-cache client below.
        initDownloadH5Resource()
    }

    private fun initDownloadH5Resource() {
        Log.d("CommonWebActivity", "initDownloadH5Resource() called:initDownloadH5Resource")
        //重写拦截页面跳转，自定义打开h5或其他deeplink方式
        mAgentWeb?.webCreator?.webView?.webViewClient = object : WebViewClient() {

            // Always returns true, so the WebView never loads a link on its own; ordinary links
            // are loaded again through view.loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                KLog.d("why","shouldOverrideUrlLoading"+ url)
                if (url.contains("xsfpay://xsf")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                }else if(url.contains("tel:")){
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            // Same routing as the String overload, keyed on request.url; it always returns true as
            // well.
            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                val toUrl = request.url.toString()
                KLog.d("CommonWebActivity", "view = $webView, request = ${request.url}")
                when {
                    toUrl.contains("xsfpay://xsf") -> {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(toUrl)
                        try { startActivity (intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $toUrl") }
                    }
                    toUrl.contains("tel:") -> {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(toUrl)
                        try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $toUrl") }
                    }
                    else -> webView.loadUrl(toUrl)
                }
                return true
            }

            override fun shouldInterceptRequest(webView: WebView, webResourceRequest: WebResourceRequest): WebResourceResponse? {
                try {
                    val toUrl = webResourceRequest.url.toString()
                    KLog.i("WfmWebviewActivity", "-----------------toUrl = $toUrl")
                    // With no "/" in the URL, lastIndexOf returns -1 and the whole URL becomes
                    // cacheUrl.
                    var cacheUrl = toUrl.substring(toUrl.lastIndexOf("/") + 1)
                    if(cacheUrl.contains("type=html")) {
                        // Any last segment containing "type=html" is served from the bundle's
                        // index.html.
                        cacheUrl = "index.html"
                    }

                    KLog.i("WfmWebviewActivity", "拦截 00：toUrl = $toUrl cacheUrl = $cacheUrl")

                    // Stays empty when neither bundle matches; File("") never exists, so the
                    // request goes to the network.
                    var wfmHybridH5Path = ""

                    //wfm-hybrid-h5
                    val wfmHybridH5 = SpHelper.getString("wfm-hybrid-h5")
                    // The wfm-hybrid-h5 bundle is checked before mall-h5. The stored preference
                    // value is only tested for being non-empty; its content is not used.
                    if (!wfmHybridH5.isNullOrEmpty() && toUrl.contains("wfm-hybrid-h5")) {
                        if (cacheUrl.contains("?name=wfm-hybrid-h5")) {
                            val stringList = cacheUrl.split("?name=wfm-hybrid-h5")
                            cacheUrl = stringList[0]
                            KLog.d("WfmWebviewActivity","wfmHybridH5Path；stringList[0]:"+ cacheUrl)
                        }
                        wfmHybridH5Path =
                            UenApp.application.filesDir.absolutePath + "/zhuduan/webviewinfo/wfm-hybrid-h5/" + cacheUrl
                        KLog.d("WfmWebviewActivity","wfmHybridH5Path:"+ "${"wfm-hybrid-h5"}")
                    } else {
                        //mall
                        val mallH5 = SpHelper.getString("mall-h5")
                        if (!mallH5.isNullOrEmpty() && toUrl.contains("mall-h5")) {
                            if (cacheUrl.contains("?name=mall-h5")) {
                                val stringList = cacheUrl.split("?name=mall-h5")
                                cacheUrl = stringList[0]
                                KLog.d("WfmWebviewActivity","mallH5；stringList[0]:"+ cacheUrl)
                            }
                            wfmHybridH5Path =
                                UenApp.application.filesDir.absolutePath + "/zhuduan/webviewinfo/mall-h5/" + cacheUrl
                            KLog.d("WfmWebviewActivity","wfmHybridH5Path:"+ "${"mall-h5"}")
                        }
                    }

                    // Only this file's existence decides between the local copy and the network.
                    val file = File(wfmHybridH5Path)
                    KLog.i("WfmWebviewActivity", "拦截 01： 文件是否存在 = ${file.exists()}  路径 = ${file.path}")
                    if (file.exists()) {
                        val mInputStream = FileInputStream(file.path)
                        KLog.i("WfmWebviewActivity", "拦截 02 ：替代了   $toUrl")
                        // The system-probed type wins. When it is null, the type comes from
                        // substrings of cacheUrl in this order: html, .js, .css, then .jpg or
                        // .png.
                        return if (getContentTypeByLocal(wfmHybridH5Path) != null) {
                            WebResourceResponse(getContentTypeByLocal(wfmHybridH5Path), "utf-8", mInputStream)
                        } else if (cacheUrl.contains("html")) {
                            KLog.i("WfmWebviewActivity", "拦截 03 ：$file")
                            WebResourceResponse("text/html", "UTF-8", mInputStream)
                        } else if (cacheUrl.contains(".js")) {
                            KLog.i("WfmWebviewActivity", "拦截 06:js ：" + cacheUrl)
                            WebResourceResponse("application/javascript", "UTF-8", mInputStream)
                        } else if (cacheUrl.contains(".css")) {
                            WebResourceResponse("text/css", "UTF-8", mInputStream)
                        } else if (cacheUrl.contains(".png") || cacheUrl.contains(".jpg")) {
                            KLog.i("WfmWebviewActivity", "拦截 07:jpg ：" + cacheUrl)
                            // A name holding both ".png" and ".jpg" is served as image/jpeg.
                            WebResourceResponse(if (cacheUrl.contains(".jpg")) "image/jpeg" else "image/png", "UTF-8", mInputStream)
                        } else {
                            // A file that exists but matches no known type is still served, as
                            // application/octet-stream.
                            WebResourceResponse("application/octet-stream", "utf-8", mInputStream)
                        }
                    } else {
                        KLog.e("WfmWebviewActivity", "拦截 04 ：file not exists")
                    }
                } catch (e: Exception) {
                    // Any failure, such as an unreadable file, is logged and falls through to the
                    // default response, so the page loads from the network.
                    e.printStackTrace()
                    KLog.e("WfmWebviewActivity", "拦截 05 ：error")
                }
                // Also reached when the file is missing. The default returns null, which lets the
                // WebView fetch the URL itself.
                return super.shouldInterceptRequest(webView, webResourceRequest)
            }

            // Passes through unchanged; all local caching is done in the request-based overload.
            override fun shouldInterceptRequest(webView: WebView, s: String): WebResourceResponse? {
                return super.shouldInterceptRequest(webView, s)
            }
        }

        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        mAgentWeb?.webCreator?.webView?.settings?.apply {
            //支持数据库
            databaseEnabled = true
            //设置数据库缓存路径
            databasePath = App.instance.filesDir.absolutePath + "/cache/"
            //DOM Storage
            domStorageEnabled = true
            javaScriptEnabled = true
            cacheMode = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }


    /**
     * No-op when initView has not yet created mAgentWeb.
     */
    fun reload() {
        KLog.d("BaseFragment", "----")
        mAgentWeb?.urlLoader?.reload()
    }



    /**
     * 商城页面地址，带上授权、appId 和商户名参数
     */

    private val url: String
        get() {
            // Computed on every read; only initView reads it, through go(url).
            var urlWithParams = H5UrlRouter.url(UrlEnum.TERMINAL_STORE)
            val authorization: String = Uri.encode(AppConfig.accessToken)
            // The shop name is encoded twice, so a space becomes "%20" and then "%2520".
            val merchantName: String = Uri.encode(
                Uri.encode(
                    XsConstant.AppConfig.shopName.toString()
                )
            )
            urlWithParams += "?authorization=$authorization&appId=${
                Uri
                    .encode(XsConstant.AppConfig.appId)
            }&merchantName=$merchantName&platfrom=hkyzs"

            Log.d("why", "getUrl()---------------------" + " called")
            return urlWithParams
        }


    /**
     * Tells the page about the payment result only when openXsf was set before the fragment
     * resumed.
     */
    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        Log.d("BaseFragment", "onResume() calledssssssssssssss")
        mAgentWeb?.webLifeCycle?.onResume()
        if (true == openXsf) {
            Log.d("BaseFragment", "onResume() called:openXsf:$openXsf")
            mAgentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
            openXsf = false
        }
        super.onResume()
    }

    /**
     * Returns null below API 26 or when probing fails or finds nothing; the interceptor then falls
     * back to file-name matching.
     */
    fun getContentTypeByLocal(fileUrl: String): String? {
        var contentType: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val filePath = Paths.get(fileUrl)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentType = Files.probeContentType(filePath)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            println("getContentTypeByLocal, File ContentType is : $contentType")
        }
        return contentType
    }

    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    /**
     * Stops the web view and clears its cache each time the view is destroyed, so the next view
     * starts without cached pages.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb?.clearWebCache()
    }

    /**
     * Returns null when mAgentWeb is null; otherwise it returns AgentWeb's answer for whether it
     * used the key.
     */
    override fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean? {
        return mAgentWeb?.handleKeyEvent(keyCode, event)
    }
    companion object {
        /**
         * Attaches an empty Bundle; the fragment reads no arguments from it.
         */
        fun getInstance(): ShopMallFragment {
            return ShopMallFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_shop_mall
    }



    // 沉浸式状态栏显示隐藏
    fun hideStatusForH5(show:Boolean){
        KLog.d("BaseFragment", "商城-show = $show")
        if(show){
            requireView().findViewById<LinearLayout>(R.id.rootLayout)?.setPadding(0,0,0,0)

        }else{
            requireView().findViewById<LinearLayout>(R.id.rootLayout)?.setPadding(0,ImmersionBar.getStatusBarHeight(requireActivity()),0,0)
        }

    }

    // 沉浸式状态栏颜色变化
    fun setStatusBarDarkStyle(style: String){
        KLog.d("BaseFragment", "商城-style = $style")
        when(style){
            "0"->{
                if (XsConstant.AppConfig.hideNav) {
                    ImmersionBar.with(this)
                        .transparentNavigationBar()
                        .statusBarDarkFont(false)
                        .init()
                } else {
                    ImmersionBar.with(this)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .statusBarDarkFont(false)
                        .init()
                }
            }
            else->{
                if (XsConstant.AppConfig.hideNav) {
                    ImmersionBar.with(this)
                        .transparentNavigationBar()
                        .statusBarDarkFont(true)
                        .navigationBarDarkIcon(true)
                        .init()
                } else {
                    ImmersionBar.with(this)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .statusBarDarkFont(true)
                        .init()
                }
            }
        }
    }
}
