/*
 * Shows a styled toast from any thread.
 */
package com.xs.template.ext

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.xs.template.UenApp
import com.xs.template.widget.CustomToast

/** Shows [msg] from any thread; an empty message shows nothing. */
fun showToast(msg: String?, type: Int = CustomToast.DEFAULT) {
    if (msg.isNullOrEmpty()) return
    val show = { CustomToast.makeText(UenApp.application, msg, Toast.LENGTH_SHORT, type).show() }
    // Off the main thread, the toast is posted to the main looper because it must be built there.
    // It uses the application context, so no activity is held.
    if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
}
