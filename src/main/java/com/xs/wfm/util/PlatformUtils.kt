package com.xs.wfm.util

import android.content.Context

object PlatformUtils {
    fun isWXClientAvailable(context: Context) = PackageUtils.checkApkExist(context, "com.tencent.mm")
}
