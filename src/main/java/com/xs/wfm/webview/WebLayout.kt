package com.xs.wfm.webview

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.IWebLayout

/** AgentWeb layout: a FrameLayout holding the page's WebView. */
class WebLayout(activity: Activity) : IWebLayout<WebView, FrameLayout> {
    private val webView = WebView(activity)
    private val layout = FrameLayout(activity).apply { addView(webView, FrameLayout.LayoutParams(-1, -1)) }

    override fun getLayout(): FrameLayout = layout

    override fun getWebView(): WebView = webView
}
