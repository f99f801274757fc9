package com.xs.template.utils

import android.util.Log

object KLog {
    private const val TAG = "KLog"

    @JvmStatic fun a(tag: String?, msg: String?) { Log.wtf(tag ?: TAG, msg.toString()) }
    @JvmStatic fun d(msg: String?) { d(TAG, msg) }
    @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag ?: TAG, msg.toString()) }
    @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag ?: TAG, msg.toString()) }
    @JvmStatic fun w(tag: String?, msg: String?) { Log.w(tag ?: TAG, msg.toString()) }
    @JvmStatic fun e(msg: String?) { e(TAG, msg) }
    @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag ?: TAG, msg.toString()) }
}
