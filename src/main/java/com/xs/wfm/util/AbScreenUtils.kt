package com.xs.wfm.util

import android.content.Context

object AbScreenUtils {
    /** Shows a short toast, from any thread. */
    @Suppress("UNUSED_PARAMETER")
    fun showToast(context: Context, text: String) = com.xs.template.ext.showToast(text)

    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The screen width in pixels, or in dp when [inDp] is true. */
    fun getScreenWidth(context: Context, inDp: Boolean): Int {
        val metrics = context.resources.displayMetrics
        return if (inDp) (metrics.widthPixels / metrics.density).toInt() else metrics.widthPixels
    }
}
