// Stand-in for AgentWeb (a WebView wrapper): its WebViewClient, which passes calls to the app's client, shows the main-frame error view and opens non-web links in other apps as OpenOtherPageWays says.
package com.just.agentweb

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class DefaultWebClient internal constructor(
    private val agentWeb: AgentWeb,
    client: WebViewClient?,
    private val ways: OpenOtherPageWays?,
    private val interceptUnknown: Boolean
) : WebViewClient() {
    enum class OpenOtherPageWays { DERECT, ASK, DISALLOW }

    private val delegate = client ?: WebViewClient()

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        delegate.shouldOverrideUrlLoading(view, request) || openOther(view, request.url)

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        delegate.shouldOverrideUrlLoading(view, url) || openOther(view, Uri.parse(url))

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = delegate.onPageStarted(view, url, favicon)

    override fun onPageFinished(view: WebView?, url: String?) = delegate.onPageFinished(view, url)

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) agentWeb.showError(true)
        delegate.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) =
        delegate.onReceivedHttpError(view, request, errorResponse)

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) =
        delegate.onReceivedSslError(view, handler, error)

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        delegate.shouldInterceptRequest(view, request)

    private fun openOther(view: WebView, uri: Uri): Boolean {
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme in setOf("http", "https", "file", "about", "data", "javascript", "blob")) return false
        if (!interceptUnknown && ways == null) return false
        val context = view.context
        // Every non-web link becomes a plain ACTION_VIEW of the whole URI. The library parses an
        // intent: link into the intent it describes. This stub does not, so such a link opens only
        // if some installed app handles that scheme itself.
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(context.packageManager) == null) return interceptUnknown
        when (ways ?: OpenOtherPageWays.ASK) {
            OpenOtherPageWays.DERECT -> runCatching { context.startActivity(intent) }
            OpenOtherPageWays.ASK -> AlertDialog.Builder(context).setMessage("是否允许打开其他应用？")
                .setPositiveButton("打开") { _, _ -> runCatching { context.startActivity(intent) } }
                .setNegativeButton("取消", null).show()
            OpenOtherPageWays.DISALLOW -> Unit
        }
        return true
    }
}
