// Stand-in for UltimateBarX (status/navigation bar styling): sets the bar colour, light icons and whether the content fits below the bar through the activity's window.
package com.zackratos.ultimatebarx.ultimatebarx

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

class UltimateBarX private constructor(private val activity: Activity) {
    private var config = BarConfig.newInstance()

    fun fitWindow(fitWindow: Boolean) = apply { config.fitWindow(fitWindow) }
    fun colorRes(colorRes: Int) = apply { config.colorRes(colorRes) }
    fun transparent() = apply { config.transparent() }
    fun light(light: Boolean) = apply { config.light(light) }
    fun config(config: BarConfig) = apply { this.config = config }

    @Suppress("DEPRECATION")
    fun applyStatusBar() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color()
        setFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true)
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, config.light)
        fitContent()
    }

    @Suppress("DEPRECATION")
    fun applyNavigationBar() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = color()
        setFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, true)
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, config.light)
        fitContent()
    }

    private fun color() = config.colorRes?.let { ContextCompat.getColor(activity, it) } ?: Color.TRANSPARENT

    @Suppress("DEPRECATION")
    private fun setFlag(flag: Int, on: Boolean) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (on) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }

    private fun fitContent() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        content.fitsSystemWindows = config.fitWindow
        content.requestApplyInsets()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = UltimateBarX(activity)

        /**
         * In this stub, get starts from a fresh default config just as with does, whereas
         * UltimateBarX's get keeps the settings already applied to that activity.
         */
        @JvmStatic
        fun get(activity: Activity) = UltimateBarX(activity)
    }
}
