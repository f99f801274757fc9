package com.xs.wfm.util

import android.content.Context

object NavigationBarUtils {
    fun hasNavigationBar(context: Context) = DeviceUtils.checkDeviceHasNavigationBar(context)
}
