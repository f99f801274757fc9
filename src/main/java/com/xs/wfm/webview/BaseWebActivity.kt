/*
 * Hosts a web page in an AgentWeb-managed WebView inside the llContainer layout, and subclasses
 * supply the start address through getUrl. Intent extras decide at creation whether a native title
 * bar is shown. Without one, the activity switches to an edge-to-edge layout and pads the
 * container by hand for the status and navigation bars. The WebViewClient serves three known font
 * files from the app's assets instead of the network, and the WebChromeClient mirrors the page
 * title. Web settings, user agent and download handling are applied once in initView, and pause,
 * resume, destroy and key events are forwarded to AgentWeb.
 */
package com.xs.wfm.webview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.talnevel.zxing.R
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.AndroidBug5497Workaround
import com.xs.wfm.util.NavigationBarUtils
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

import java.util.HashMap

/**
 * web view  base  activity
 * webView initial config.
 */
abstract class BaseWebActivity: UenBaseActivity() {
    /**
     * The font names are compared with the last path segment of every intercepted request, and the
     * KEY_ values name the intent extras read in onCreate and initView.
     */
    companion object {
        const val TAG = "BaseWebActivity"
        const val HANSANS_MEDIUM_OTF:String = "SourceHanSansCN-Medium.otf"
        const val HANSANS_Regular_OTF:String = "SourceHanSansCN-Regular.otf"
        const val ROBOTO_MEDIUM_TTF:String = "Roboto-Medium.ttf"
        const val KEY_SHOW_TITLE_BAR = "show_title_bar"
        const val KEY_SHOW_TITLE_CONTENT = "SHOW_TITLE_CONTENT"
        const val KEY_STATUS_BAR_COLOR = "statusBarColor"
    }

    /**
     * Address passed to AgentWeb's go() at the end of the builder chain in initView, so it is the
     * first page loaded.
     */
    abstract fun getUrl(): String

    /**
     * Stays null until initView builds it, so loadUrl, reload, the lifecycle forwards and
     * onKeyDown do nothing before then.
     */
    protected var agentWeb: AgentWeb? = null

    protected var statusBarColor: String? = null

    /**
     * Nullable: with no intent, onCreate stores null, and then neither the title branch nor the
     * edge-to-edge branch of initView runs, because each compares against exactly true or false.
     */
    protected var showTitleBar: Boolean? = false

    protected var showTitleContent: String = ""

    /**
     * Matching is exact and case-sensitive, so a request for roboto-medium.ttf is not intercepted.
     */
    private val filterSource=arrayOf(ROBOTO_MEDIUM_TTF, HANSANS_MEDIUM_OTF, HANSANS_Regular_OTF)

    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            KLog.d(TAG, "BaseWebActivity onPageStarted: $url ")
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            KLog.d(TAG, "onPageFinished = $url")
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Reject pages with SSL certificate errors
            handler?.cancel()
        }

        // 本地字体文件从 assets 中读取
        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url.toString()
            val parse = Uri.parse(url)
            val fileName = parse.path?.split("/")?.last()?:""
            KLog.d(TAG," url: $url path：$fileName")
            if(filterSource.contains(fileName)){
              // If the asset cannot be opened, checkLocalWebResourceResponse returns null, and a
              // null response lets the WebView fetch the font over the network as usual.
              return  checkLocalWebResourceResponse(parse)
            }else{
                // A path ending in "/" yields an empty last segment, which never matches, so such
                // requests always take the default handling.
                return super.shouldInterceptRequest(view, request)
            }
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            KLog.d(TAG, "onProgressChanged = $newProgress")
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The page title reaches the title view only in the no-title-bar mode; when the title
            // bar is shown, the text from KEY_SHOW_TITLE_CONTENT set in initView stays.
            if(showTitleBar==false){
                setTitleText(title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the value is already known when the full-screen and
        // status-bar calls run and later when initView checks it.
        showTitleBar = this.intent?.getBooleanExtra(KEY_SHOW_TITLE_BAR, false)
        if (showTitleBar == false) {
            setFullScreen(false)
            setStatusBar(false)
        }
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return com.xscashier.zs.R.layout.webview_activity_base
    }

    override fun initView() {
        // Missing extras become empty strings rather than null.
        showTitleContent = this.intent?.getStringExtra(KEY_SHOW_TITLE_CONTENT) ?: ""
        statusBarColor = this.intent?.getStringExtra(KEY_STATUS_BAR_COLOR) ?: ""
        if (showTitleBar == true) {
            setTitleText(showTitleContent, "1")
        } else {
            hideTitle()
        }
        if (showTitleBar == false) {
            AndroidBug5497Workaround.assistActivity(this)
            // In edge-to-edge mode both system bars are first made transparent, and then the
            // status bar is reconfigured with a white colour, light mode and no window fitting.
            UltimateBarX.with(this)
                .transparent() // 透明状态栏和导航栏
                .applyStatusBar()
            UltimateBarX.get(this)
                .transparent()
                .applyNavigationBar()
            val config = BarConfig.newInstance()
                .fitWindow(false)
                .colorRes(R.color.white)
                .light(true)
            UltimateBarX
                .get(this)
                .config(config)
                .applyStatusBar()
            // Because the window is not fitted to the system bars, the container is padded down by
            // the status-bar height so the page starts below it. For example, a 72 px status bar
            // gives a 72 px top padding.
            findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                ?.setPadding(0, ImmersionBar.getStatusBarHeight(this@BaseWebActivity), 0, 0)

            //检测导航栏是否可见
            if (NavigationBarUtils.hasNavigationBar(this@BaseWebActivity)) {
                // The bottom margin reserves the navigation-bar height when a navigation bar is
                // present, so the page is not drawn under it. Otherwise the margin is reset to 0.
                val params = findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                    ?.layoutParams as FrameLayout.LayoutParams?
                params?.bottomMargin = ImmersionBar.getNavigationBarHeight(this@BaseWebActivity)
            } else {
                val params = findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                    ?.layoutParams as FrameLayout.LayoutParams?
                params?.bottomMargin = 0
            }
        }
        // The WebView fills llContainer and gets a progress indicator in the main colour, a custom
        // error layout for main-frame failures, and ASK for links that would open another app.
        // go() loads getUrl() as the last step. The user agent then becomes the WebView's default
        // string followed by " xinshanpay".
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            )
            .useDefaultIndicator(takeColor(this, com.xscashier.zs.R.color.mainColor), 1)
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .setMainFrameErrorView(com.xscashier.zs.R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(WebLayout(this))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(getUrl())

        // ua hook
        agentWeb?.webCreator?.webView?.settings?.setUserAgentString(
            "${
                agentWeb?.webCreator?.webView?.settings?.userAgentString
            } xinshanpay"
        )
        // 下载文件
        agentWeb?.webCreator?.webView
            ?.setDownloadListener { url, _, _, _, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                // Downloads are handed to another app through ACTION_VIEW; with no app for the URL
                // nothing opens.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                try { startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
            }
        // A wide viewport together with overview mode, set below, lays the page out at its
        // viewport width and zooms it out to fit the screen.
        agentWeb?.agentWebSettings?.webSettings?.useWideViewPort = true //页面宽度一致
        // Lets the page use localStorage and sessionStorage.
        agentWeb?.agentWebSettings?.webSettings?.domStorageEnabled = true

        //支持App内部javascript交互
        agentWeb?.agentWebSettings?.webSettings?.javaScriptEnabled = true
        //支持插件
        agentWeb?.agentWebSettings?.webSettings?.setPluginState(WebSettings.PluginState.ON)
        agentWeb?.agentWebSettings?.webSettings?.loadWithOverviewMode = true //缩放至屏幕的大小

        // LOAD_NO_CACHE makes loads ignore the HTTP cache and go to the network. clearWebViewCache
        // and onDestroy also wipe what is stored.
        agentWeb?.webCreator?.webView?.settings?.cacheMode= WebSettings.LOAD_NO_CACHE

    }


    /**
     * load hyperlink
     */
     fun loadUrl(url: String) {
        agentWeb?.urlLoader?.loadUrl(url)
    }

    /**
     * reload hyperlink
     */
     fun reload() {
        agentWeb?.urlLoader?.reload()
    }

    /**
     * Opens assets/fonts/<name> and wraps the stream in a 200 response, with a MIME type taken
     * from the file extension and CORS headers that allow any origin. Any exception, such as a
     * missing asset, is printed and null is returned.
     */
    private fun checkLocalWebResourceResponse(uri: Uri):WebResourceResponse?{
        var  response:WebResourceResponse? = null
        var path= uri.path?:""
        var fileName="";
        if(!TextUtils.isEmpty(path)){
            // Drops the leading slash, so /static/Roboto-Medium.ttf becomes
            // static/Roboto-Medium.ttf. That value is only logged and used to find the extension.
            path=path.substring(1)
        }
        try {
            fileName=uri.path?.split("/")?.last()?:""
            val stream = assets.open("fonts/$fileName")
            if(stream!=null){
                KLog.d(TAG,path)
                val mime = MimeTypeMap.getSingleton()
                // The text after the last dot, such as ttf or otf, is looked up, and if
                // MimeTypeMap has no entry the response is built with a null type.
                val mimeType = mime.getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1))
                val headers = HashMap<String, String>()
                headers["Access-Control-Allow-Origin"] = "*"
                headers["Access-Control-Allow-Headers"] = "Content-Type"
                response = WebResourceResponse(mimeType, "", 200, "ok", headers, stream)
            }
        }catch (e:Exception){
           e.printStackTrace()
        }
        return  response;
    }

    /**
     * 清除 webView cache
     */
    fun clearWebViewCache() {
        // Passing true removes disk files as well as the in-memory cache.
        agentWeb?.webCreator?.webView?.clearCache(true)
        KLog.e("BaseWebActivity", "webView has clear last cache.")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When AgentWeb reports the key as handled, the event is consumed. Otherwise the default
        // activity handling runs.
        return if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        // The WebView is paused before the activity's own onPause and, below, resumed before its
        // onResume.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only logs the codes, and the result is then passed on to the superclass.
        KLog.i(
            "BaseWebActivity",
            "onResult:" + requestCode + " onResult:" + resultCode
        )
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 清除缓存退出
     */
     override fun onDestroy() {
        super.onDestroy()
        // Cache and history are cleared before AgentWeb's onDestroy releases the WebView.
        agentWeb?.webCreator?.webView?.clearCache(true)
        agentWeb?.webCreator?.webView?.clearHistory()
        agentWeb?.webLifeCycle?.onDestroy()
    }

    /**
     * With show true, the status bar becomes transparent and the top padding is removed, so the
     * page draws beneath the bar. With false, the white bar and the status-bar-height padding from
     * initView come back. The bottom margin is recomputed the same way in both cases.
     */
    fun hideStatusForH5(show: Boolean) {
        if (show) {
            UltimateBarX.get(this)
                .colorRes(com.xs.template.R.color.transparent)
                .applyStatusBar()
            findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)?.setPadding(0, 0, 0, 0)
        } else {
            UltimateBarX.get(this)
                .colorRes(R.color.white)
                .applyStatusBar()
            findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                ?.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        }
        if (NavigationBarUtils.hasNavigationBar(this@BaseWebActivity)) {
            val params = findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                ?.layoutParams as FrameLayout.LayoutParams?
            params?.bottomMargin = ImmersionBar.getNavigationBarHeight(this@BaseWebActivity)
        } else {
            val params = findViewById<LinearLayout>(com.xscashier.zs.R.id.llContainer)
                ?.layoutParams as FrameLayout.LayoutParams?
            params?.bottomMargin = 0
        }
    }

    fun setStatusBarDarkStyle(style: String) {
        // "0" selects light status-bar text, and any other value, including an empty string,
        // selects dark text. XsConstant.AppConfig.hideNav chooses a transparent navigation bar
        // when true and a hidden one when false. Only the dark, transparent case also darkens the
        // navigation-bar icons.
        when (style) {
            "0" -> if (XsConstant.AppConfig.hideNav) {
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

            else -> if (XsConstant.AppConfig.hideNav) {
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
