/*
 * Builds a Toast and replaces its view with an inflated layout that shows the text. For INFO,
 * SUCCESS or ERROR it also shows a system icon; any other type leaves the icon as the layout
 * defines it.
 */
package com.xs.template.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.xs.template.R

/** A toast with an icon for its type. */
object CustomToast {
    const val DEFAULT = 0
    const val INFO = 1
    const val SUCCESS = 2
    const val ERROR = 3

    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int, type: Int): Toast {
        val toast = Toast.makeText(context, text, duration)
        val view = LayoutInflater.from(context).inflate(R.layout.template_toast, null)
        // The ?. call skips the text when the layout has no view with this id.
        view.findViewById<TextView>(R.id.template_toast_text)?.text = text
        val icon = when (type) {
            INFO -> android.R.drawable.ic_dialog_info
            SUCCESS -> android.R.drawable.checkbox_on_background
            ERROR -> android.R.drawable.ic_dialog_alert
            else -> 0
        }
        if (icon != 0) view.findViewById<ImageView>(R.id.template_toast_icon)?.apply {
            setImageResource(icon)
            visibility = View.VISIBLE
        }
        // Toast.view is deprecated since API 30, so the warning is suppressed here.
        @Suppress("DEPRECATION")
        toast.view = view
        return toast
    }
}
