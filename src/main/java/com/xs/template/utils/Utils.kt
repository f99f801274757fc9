/*
 * Gives static callers one entry point to the device id from DeviceUtils.
 */
package com.xs.template.utils

import android.app.Application
import com.xs.wfm.util.DeviceUtils

object Utils {

    /** The device id (ANDROID_ID). */
    @JvmStatic
    fun getUDID(application: Application): String = DeviceUtils.getAndroidID(application)
}
