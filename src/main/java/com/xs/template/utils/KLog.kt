/*
 * Wraps android.util.Log and uses the tag "KLog" when the tag is null; msg.toString() turns a null
 * message into "null".
 */
package com.xs.template.utils

import android.util.Log

object KLog {
    private const val TAG = "KLog"

    @JvmStatic fun a(tag: String?, msg: Any?) { Log.wtf(tag ?: TAG, msg.toString()) }
    @JvmStatic fun d(msg: Any?) { d(TAG, msg) }
    @JvmStatic fun d(tag: String?, msg: Any?) { Log.d(tag ?: TAG, msg.toString()) }
    @JvmStatic fun i(tag: String?, msg: Any?) { Log.i(tag ?: TAG, msg.toString()) }
    @JvmStatic fun w(tag: String?, msg: Any?) { Log.w(tag ?: TAG, msg.toString()) }
    @JvmStatic fun e(msg: Any?) { e(TAG, msg) }
    @JvmStatic fun e(tag: String?, msg: Any?) { Log.e(tag ?: TAG, msg.toString()) }
}
