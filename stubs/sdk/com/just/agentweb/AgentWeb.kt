// Stand-in for AgentWeb (a WebView wrapper): a real android.webkit.WebView added to the given parent.
package com.just.agentweb

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import org.json.JSONArray
import org.json.JSONObject

class AgentWeb private constructor(b: Builder) {
    enum class SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    private val activity = b.activity
    private val container = FrameLayout(activity)
    private val errorLayout = b.errorLayout
    private val errorClickId = b.errorClickId
    private var errorView: View? = null
    private var destroyed = false
    private val indicator: ProgressBar? = b.indicatorColor?.let { color ->
        ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            progressTintList = ColorStateList.valueOf(color)
            max = 100
        }
    }
    val webCreator = WebCreator(b.webLayout?.webView ?: WebView(activity))
    val agentWebSettings = AgentWebSettings(webCreator.webView.settings)
    val jsInterfaceHolder = JsInterfaceHolder()
    val urlLoader = UrlLoader()
    val webLifeCycle = WebLifeCycle()
    val jsAccessEntrace = JsAccessEntrace()
    val indicatorController = IndicatorController()

    init {
        val webView = webCreator.webView
        container.addView(b.webLayout?.layout ?: webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        indicator?.let {
            val h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, b.indicatorHeightDp.toFloat(), activity.resources.displayMetrics)
            container.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h.toInt().coerceAtLeast(1)))
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        if (b.securityType == SecurityType.STRICT_CHECK) {
            listOf("searchBoxJavaBridge_", "accessibility", "accessibilityTraversal").forEach { webView.removeJavascriptInterface(it) }
        }
        webView.webViewClient = DefaultWebClient(this, b.webViewClient, b.openOtherPageWays, b.interceptUnknownUrl)
        // An app's WebChromeClient replaces the default one here, so the progress bar no longer
        // moves, while AgentWeb wraps the app's client and keeps updating its indicator.
        webView.webChromeClient = b.webChromeClient ?: object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = indicatorController.setProgress(newProgress)
        }
        requireNotNull(b.parent) { "setAgentWebParent needs a parent" }.addView(container, b.parentParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun ready() = this

    fun go(url: String?): AgentWeb {
        if (!url.isNullOrBlank()) urlLoader.loadUrl(url)
        return this
    }

    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webCreator.webView
        if (keyCode != KeyEvent.KEYCODE_BACK || destroyed || !webView.canGoBack()) return false
        webView.goBack()
        return true
    }

    fun clearWebCache() {
        if (!destroyed) webCreator.webView.clearCache(true)
        runCatching { WebStorage.getInstance().deleteAllData() }
    }

    internal fun showError(show: Boolean) {
        if (errorLayout == 0) return
        val view = errorView ?: LayoutInflater.from(activity).inflate(errorLayout, container, false).also { v ->
            errorView = v
            container.addView(v, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val clickView = if (errorClickId == -1) v else v.findViewById(errorClickId) ?: v
            clickView.setOnClickListener { urlLoader.reload() }
        }
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    class WebCreator(val webView: WebView)

    class AgentWebSettings(val webSettings: WebSettings)

    inner class JsInterfaceHolder {
        fun addJavaObject(name: String, obj: Any?) = apply {
            if (obj != null) webCreator.webView.addJavascriptInterface(obj, name)
        }
    }

    inner class UrlLoader {
        fun loadUrl(url: String?) {
            if (url != null && !destroyed) { showError(false); webCreator.webView.loadUrl(url) }
        }
        fun reload() {
            if (!destroyed) { showError(false); webCreator.webView.reload() }
        }
    }

    inner class WebLifeCycle {
        fun onResume() {
            if (!destroyed) webCreator.webView.run { onResume(); resumeTimers() }
        }
        fun onPause() {
            if (!destroyed) webCreator.webView.run { onPause(); pauseTimers() }
        }
        fun onDestroy() {
            if (destroyed) return
            destroyed = true
            (container.parent as? ViewGroup)?.removeView(container)
            webCreator.webView.run { stopLoading(); removeAllViews(); destroy() }
        }
    }

    inner class JsAccessEntrace {
        fun quickCallJs(method: String, vararg params: String?) {
            val args = params.joinToString(",") { p ->
                when {
                    p == null -> "null"
                    isJson(p) -> p
                    else -> JSONObject.quote(p)
                }
            }
            val webView = webCreator.webView
            webView.post { if (!destroyed) webView.evaluateJavascript("$method($args)", null) }
        }

        private fun isJson(s: String) = runCatching {
            val t = s.trim()
            when {
                t.startsWith("{") -> JSONObject(t)
                t.startsWith("[") -> JSONArray(t)
                else -> error("not json")
            }
        }.isSuccess
    }

    inner class IndicatorController {
        fun setProgress(newProgress: Int) {
            indicator?.progress = newProgress
            indicator?.visibility = if (newProgress in 0..99) View.VISIBLE else View.GONE
        }
    }

    class Builder internal constructor(internal val activity: Activity) {
        internal var parent: ViewGroup? = null
        internal var parentParams: ViewGroup.LayoutParams? = null
        internal var indicatorColor: Int? = null
        internal var indicatorHeightDp = 2
        internal var webChromeClient: WebChromeClient? = null
        internal var webViewClient: WebViewClient? = null
        internal var errorLayout = 0
        internal var errorClickId = -1
        internal var securityType = SecurityType.DEFAULT_CHECK
        internal var webLayout: IWebLayout<*, *>? = null
        internal var openOtherPageWays: DefaultWebClient.OpenOtherPageWays? = null
        internal var interceptUnknownUrl = false

        fun setAgentWebParent(parent: ViewGroup?, lp: ViewGroup.LayoutParams?) = apply { this.parent = parent; parentParams = lp }
        fun useDefaultIndicator(color: Int, heightDp: Int) = apply { indicatorColor = color; indicatorHeightDp = heightDp }
        fun setWebChromeClient(client: WebChromeClient?) = apply { webChromeClient = client }
        fun setWebViewClient(client: WebViewClient?) = apply { webViewClient = client }
        fun setMainFrameErrorView(layoutRes: Int, clickViewId: Int) = apply { errorLayout = layoutRes; errorClickId = clickViewId }
        fun setSecurityType(type: SecurityType) = apply { securityType = type }
        fun setWebLayout(layout: IWebLayout<*, *>) = apply { webLayout = layout }
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = apply { openOtherPageWays = ways }
        fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }
        fun createAgentWeb() = AgentWeb(this)
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        @JvmStatic
        fun with(fragment: Fragment) = Builder(fragment.requireActivity())
    }
}
