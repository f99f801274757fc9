/*
 * Hosts a web page in a fragment through AgentWeb, loading the data-center address and exposing a
 * Java bridge object to page scripts under the name android. initView builds the web view, applies
 * its settings, registers the bridge and then calls initDownloadH5Resource. That method installs a
 * WebViewClient which sends some links to other apps and serves page resources from downloaded
 * files when a matching copy exists. Lifecycle callbacks are forwarded to AgentWeb, and the
 * openXsf flag makes the next onResume call a page function once. hideStatusForH5 and
 * setStatusBarDarkStyle change the top padding and the system bar look.
 */
package com.xs.wfm.ui.main.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.xs.template.UenApp
import com.xs.template.base.BaseFragment
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.FragmentKeyDown
import com.xs.wfm.webview.WfmAndroidInterfaceDataCenter
import com.xscashier.zs.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.util.HashMap

/**
 * mAgentWeb stays null until initView runs, so every use goes through safe calls and does nothing
 * before then.
 */
class DataCenterFragment : BaseFragment(),FragmentKeyDown {
    /**
     * Created in initView with a reference back to this fragment, and registered on the page as
     * android.
     */
    var androidInterface: WfmAndroidInterfaceDataCenter? = null
    private var mAgentWeb: AgentWeb? = null


    companion object {
        /**
         * Attaches an empty arguments Bundle; nothing in this class reads from it.
         */
        fun getInstance(): DataCenterFragment {
            val fragment = DataCenterFragment()
            fragment.arguments = Bundle()
            return fragment

        }
    }

    /**
     * initView looks up rootLayout and llContainer in the view inflated from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_shop_mall
    }

    /**
     * Set from outside this class. Because it is nullable, only an explicit true makes onResume
     * call the page, after which it is reset to false.
     */
    var openXsf: Boolean? = false


    override fun initView(view: View) {
        // Top padding equal to the status bar height keeps the content below the bar;
        // hideStatusForH5 later removes or restores this same padding.
        val rootLayout = requireView().findViewById(R.id.rootLayout) as LinearLayout?
        rootLayout?.setPadding(0, ImmersionBar.getStatusBarHeight(requireActivity()), 0, 0);


        // Built before AgentWeb so the instance already exists when it is registered further down.
        androidInterface = WfmAndroidInterfaceDataCenter(this@DataCenterFragment)


        // go() issues the load of getUrl() before any of the settings changes below run.
        mAgentWeb = AgentWeb.with(this@DataCenterFragment)
            .setAgentWebParent(
                requireView().findViewById(R.id.llContainer),
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(requireActivity().takeColor(R.color.mainColor), 1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DERECT)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(getUrl())

        // Appends tokens to the existing user agent instead of replacing it, so the default
        // WebView part is kept.
        mAgentWeb?.webCreator?.webView?.settings?.apply {
            this.userAgentString = "${mAgentWeb?.webCreator?.webView?.settings?.userAgentString} weifumao wfmasst"
        }
        mAgentWeb?.agentWebSettings?.webSettings?.apply {

            //打开本地缓存提供JS调用
            domStorageEnabled = true
        }
        // This LOAD_NO_CACHE is overwritten by LOAD_CACHE_ELSE_NETWORK at the end of
        // initDownloadH5Resource, which runs later in initView.
        mAgentWeb?.webCreator?.webView?.settings?.apply {
            this.cacheMode = WebSettings.LOAD_NO_CACHE
        }

        mAgentWeb?.agentWebSettings?.webSettings?.apply {

            javaScriptEnabled = true
        }
        mAgentWeb?.agentWebSettings?.webSettings?.apply {
            // 支持插件
            pluginState = WebSettings.PluginState.ON
        }

        // Makes androidInterface reachable from page JavaScript as window.android;
        // jsInterfaceHolder only exists after createAgentWeb.
        mAgentWeb?.jsInterfaceHolder?.addJavaObject("android", androidInterface)

        // Runs last, so its WebViewClient replaces the one the web view had and its cache mode is
        // the one that stays.
        initDownloadH5Resource()
    }

   /**
    * Reloads through AgentWeb's URL loader; before initView this does nothing.
    */
   public fun reload() {
        KLog.d(BaseFragment::class.java.simpleName, "----")
       mAgentWeb?.urlLoader?.reload()
    }

    /**
     * Resolves the address through H5UrlRouter; a null result is passed to go() as it is.
     */
    private fun getUrl(): String? {
        val mallUrl = H5UrlRouter.url(UrlEnum.DATA_CENTER)
        Log.d("why", "getUrl()--------------------- called:dataCenterUrl:$mallUrl")
        return mallUrl
    }

    /**
     * The web view is resumed before the page is called into, so the page is running when
     * orderPayStatusCallback reaches it.
     */
    override fun onResume() {
            mAgentWeb?.webLifeCycle?.onResume()
        Log.d(BaseFragment::class.java.simpleName, "onResume() called" + "ssssssssssssss")
        mAgentWeb?.webLifeCycle?.onResume()
        if (openXsf == true) {
            Log.d(BaseFragment::class.java.simpleName, "onResume() called:openXsf:$openXsf")
            // Calls the page function orderPayStatusCallback with no arguments; the flag is
            // cleared right after, so one set gives one call.
            mAgentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
            openXsf = false
        }

        super.onResume()
    }


    /**
     * Besides the client, this enables database and DOM storage and sets a cache mode that prefers
     * cached copies over the network.
     */
    private fun initDownloadH5Resource() {
        Log.d("CommonWebActivity", "initDownloadH5Resource() called:" + "initDownloadH5Resource")

        mAgentWeb?.webCreator?.webView?.webViewClient = object : WebViewClient() {
            // String overload for older WebView versions. Matching is by substring, so any URL
            // that contains tel: anywhere is handed to ACTION_VIEW.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                KLog.d("why", "shouldOverrideUrlLoading$url")

                // Checked before tel:, so a URL containing both is treated as xsfpay. If no app
                // can open it, the failure is logged and the URL is still consumed.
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

                // Loading it here and returning true keeps every other link inside this web view
                // instead of an outside browser.
                view.loadUrl(url)
                return true
            }

            // Request-based overload for newer WebView versions. It routes links the same way, and
            // both view and request are assumed non-null.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                val url = request!!.url.toString()
                KLog.d("CommonWebActivity", "view = $view, request = ${request.url}")

                if (url.contains("xsfpay://xsf")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { this@DataCenterFragment.startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                } else if (url.contains("tel:")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try { this@DataCenterFragment.startActivity(intent) } catch (e: ActivityNotFoundException) { KLog.e("no app opens $url") }
                    return true
                } else {
                    view!!.loadUrl(request.url.toString())
                    return true
                }
            }


            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                try {
                    val toUrl = request!!.url.toString()

                    KLog.i("WfmWebviewActivity", "-----------------toUrl = $toUrl")

                    // Any last segment containing type=html, such as page?type=html, is served as
                    // index.html from the package folder.
                    var cacheUrl = toUrl.substring(toUrl.lastIndexOf("/") + 1)
                    if (cacheUrl.contains("type=html")) {
                        cacheUrl = "index.html"
                    }


                    KLog.i("WfmWebviewActivity", "拦截 00：toUrl = $toUrl cacheUrl = $cacheUrl")


                    var wfmHybridH5Path = ""
                    // A folder is used only when a non-empty value is stored under its key.
                    // wfm-hybrid-h5 is checked first, so a URL naming both folders uses that one;
                    // if neither matches, wfmHybridH5Path keeps its initial value.
                    if (!SpHelper.getString("wfm-hybrid-h5").isNullOrEmpty() && toUrl.contains("wfm-hybrid-h5")) {
                        if (cacheUrl!!.contains("?name=" + "wfm-hybrid-h5")) {
                            val stringList = cacheUrl.split("?name=" + "wfm-hybrid-h5")
                            cacheUrl = stringList[0]
                            KLog.d("WfmWebviewActivity", "wfmHybridH5Path；stringList[0]:${cacheUrl}")
                        }
                        wfmHybridH5Path = UenApp.application.filesDir.absolutePath + "/zhuduan/webviewinfo/wfm-hybrid-h5/" + cacheUrl
                        KLog.d("WfmWebviewActivity", "wfmHybridH5Path:${"wfm-hybrid-h5"}")
                    } else if (!SpHelper.getString("mall-h5").isNullOrEmpty() && toUrl.contains("mall-h5")) {
                        if (cacheUrl!!.contains("?name=" + "mall-h5")) {
                            val stringList = cacheUrl.split("?name=" + "mall-h5")
                            cacheUrl = stringList[0]
                            KLog.d("WfmWebviewActivity", "mallH5；stringList[0]:${cacheUrl}")
                        }
                        wfmHybridH5Path = UenApp.application.filesDir.absolutePath + "/zhuduan/webviewinfo/" + "mall-h5" + "/" + cacheUrl
                        KLog.d("WfmWebviewActivity", "wfmHybridH5Path:${"mall-h5"}")
                    }

                    val file = File(wfmHybridH5Path)
                    KLog.i("WfmWebviewActivity", "拦截 01： 文件是否存在 = ${file.exists()}  路径 = ${file.path}")
                    // The open stream is handed to WebResourceResponse for the WebView to read; it
                    // is closed here only when no content type is found.
                    if (file.exists()) {
                        val fileInputStream = FileInputStream(file.path)
                        KLog.i("WfmWebviewActivity", "拦截 02 ：替代了   $toUrl")
                        // The content type comes from getContentTypeByLocal, which returns null
                        // below API 26, so on those devices every request falls back to default
                        // loading.
                        if (getContentTypeByLocal(wfmHybridH5Path) != null) {
                            val contentTypeByLocal = getContentTypeByLocal(wfmHybridH5Path)

                            val webResourceResponse = WebResourceResponse(contentTypeByLocal, "utf-8", fileInputStream)
                            val responseHeaders: MutableMap<String, String> = HashMap()
                            // A wildcard origin and an allowed Content-Type header let scripts
                            // from any origin read the locally served response.
                            responseHeaders["Access-Control-Allow-Origin"] = "*"
                            responseHeaders["Content-Type"] = contentTypeByLocal ?: ""
                            responseHeaders["Access-Control-Allow-Headers"] = "Content-Type"
                            webResourceResponse.responseHeaders = responseHeaders


                            return webResourceResponse
                        } else {
                            fileInputStream.close()
                            KLog.e("WfmWebviewActivity", "拦截 04 ：file not exists")
                            return super.shouldInterceptRequest(view, request)
                        }

                    } else {
                        KLog.e("WfmWebviewActivity", "拦截 04 ：file not exists")
                        return super.shouldInterceptRequest(view, request)

                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    KLog.e("WfmWebviewActivity", "拦截 05 ：error")
                    return super.shouldInterceptRequest(view, request)

                }

            }


            // Defers to the default, so only the request-based overload serves local files.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }
        }
        // These settings run after the ones in initView, so LOAD_CACHE_ELSE_NETWORK is the cache
        // mode left in effect.
        mAgentWeb?.webCreator?.webView?.settings?.databaseEnabled = true
        mAgentWeb?.webCreator?.webView?.settings?.databasePath = App.instance.filesDir.absolutePath + "/cache/"


        mAgentWeb?.webCreator?.webView?.settings?.domStorageEnabled = true
        mAgentWeb?.webCreator?.webView?.settings?.javaScriptEnabled = true

        mAgentWeb?.webCreator?.webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK



    }


    /**
     * Guesses a MIME type from the file path with java.nio Files.probeContentType. It returns null
     * below API 26, when probing throws an IOException, or when no type is recognised.
     */
    fun getContentTypeByLocal(fileUrl: String): String? {
        var contentType: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val path = Paths.get(fileUrl)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentType = Files.probeContentType(path)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            println("getContentTypeByLocal, File ContentType is : " + contentType)
            return contentType
        }
        return null
    }


    /**
     * Pauses the web view before the fragment's own pause.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    /**
     * Destroys the web view and clears its cache; mAgentWeb is not set to null, and the next
     * initView assigns a new instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mAgentWeb?.webLifeCycle?.onDestroy()
        mAgentWeb?.clearWebCache()
    }

    /**
     * Returns null before initView has run, and otherwise whatever AgentWeb's handleKeyEvent
     * reports for this key.
     */
    override fun onFragmentKeyDown(
        keyCode: Int,
        event: KeyEvent?
    ): Boolean? {
        return mAgentWeb?.handleKeyEvent(keyCode, event)
    }

    /**
     * true removes the top padding so the page draws under the status bar; false restores the
     * status-bar-height padding from initView.
     */
    fun hideStatusForH5(show: Boolean) {
        KLog.d(BaseFragment::class.java.simpleName, "商城-show = $show")
        if (show) {
            val rootLayout = requireView().findViewById(R.id.rootLayout) as LinearLayout?
            rootLayout?.setPadding(0, 0, 0, 0)
        } else {
            val rootLayout = requireView().findViewById(R.id.rootLayout) as LinearLayout?
            rootLayout?.setPadding(0, ImmersionBar.getStatusBarHeight(requireActivity()), 0, 0)
        }
    }

    /**
     * "0" gives light status bar text and any other value dark text. When
     * XsConstant.AppConfig.hideNav is true the navigation bar is made transparent, and when false
     * it is hidden; only the transparent dark branch also darkens navigation icons.
     */
    fun setStatusBarDarkStyle(style: String) {
        KLog.d(BaseFragment::class.java.simpleName, "商城-style = $style")
        when (style) {
            "0" -> if (XsConstant.AppConfig.hideNav) {
                ImmersionBar.with(this@DataCenterFragment)
                    .transparentNavigationBar()
                    .statusBarDarkFont(false)
                    .init()
            } else {
                ImmersionBar.with(this@DataCenterFragment)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .statusBarDarkFont(false)
                    .init()
            }

            else -> if (XsConstant.AppConfig.hideNav) {
                ImmersionBar.with(this@DataCenterFragment)
                    .transparentNavigationBar()
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .init()
            } else {
                ImmersionBar.with(this@DataCenterFragment)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .statusBarDarkFont(true)
                    .init()
            }
        }
    }
}
