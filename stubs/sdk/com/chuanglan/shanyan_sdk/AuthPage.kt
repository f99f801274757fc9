// Stand-in for Shanyan one-key login SDK (a sign-in service): the auth page, a full-screen dialog that shows the app's
// ShanYanUIConfig (the masked number, the login button, the app's custom views) and nothing of its own.
package com.chuanglan.shanyan_sdk

import android.app.Activity
import android.app.Dialog
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.TextView
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject

/**
 * The auth page is a Dialog over the current activity here, while the Shanyan SDK shows it as an
 * activity of its own.
 */
internal class AuthPage(
    val owner: Activity,
    config: ShanYanUIConfig,
    maskedNumber: String,
    token: String,
    autoFinish: Boolean,
    onResult: (Int, String) -> Unit
) : Dialog(owner, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen) {
    private val c = config.b
    private val loading = ProgressBar(owner)

    init {
        val root = RelativeLayout(owner)
        root.background = c.background
        root.addView(text(maskedNumber, c.numberSize, c.numberColor).apply { if (c.numberBold) setTypeface(typeface, Typeface.BOLD) }, bottom(c.numberBottom))
        val login = text(c.loginText, c.loginSize, c.loginColor).apply { gravity = Gravity.CENTER; background = c.loginBackground }
        root.addView(login, bottom(c.loginBottom, if (c.loginWidth > 0) dp(c.loginWidth) else LayoutParams.MATCH_PARENT, dp(45)))
        c.customViews.forEach { cv ->
            (cv.view.parent as? ViewGroup)?.removeView(cv.view)
            root.addView(cv.view)
            cv.view.setOnClickListener { cv.listener?.onClick(owner, cv.view); if (cv.finish) dismiss() }
        }
        loading.visibility = View.GONE
        root.addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        login.setOnClickListener {
            loading.visibility = View.VISIBLE
            onResult(1000, JSONObject().put("token", token).toString())
            if (autoFinish) dismiss()
        }
        setOnCancelListener { onResult(1011, JSONObject().put("innerCode", 1011).put("innerDesc", "用户取消免密登录").toString()) }
        setContentView(root)
    }

    fun setLoading(visible: Boolean) { loading.visibility = if (visible) View.VISIBLE else View.GONE }

    private fun dp(v: Int) = (v * owner.resources.displayMetrics.density).toInt()

    private fun text(s: String, sp: Int, color: Int) = TextView(owner).apply { text = s; textSize = sp.toFloat(); setTextColor(color) }

    private fun bottom(offsetDp: Int, width: Int = LayoutParams.WRAP_CONTENT, height: Int = LayoutParams.WRAP_CONTENT) =
        LayoutParams(width, height).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            bottomMargin = dp(offsetDp)
            leftMargin = dp(16)
            rightMargin = dp(16)
        }
}
