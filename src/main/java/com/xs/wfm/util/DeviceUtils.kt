/*
 * Supplies a device identifier and checks whether the screen has a navigation bar. getAndroidID
 * prefers the system Android ID. If that is empty, it reads a UUID that was stored Base64-encoded
 * in a file under the app's external files directory. If that is also empty, it creates and stores
 * a new one through saveDeviceUUID. Both file methods build the same path from DIR_NAME and
 * FILE_NAME, so later reads return what was saved.
 */
package com.xs.wfm.util

import android.content.Context
import android.graphics.Point
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.WindowManager
import com.xs.template.UenApp
import com.xs.template.utils.KLog
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.UUID

object DeviceUtils {
    const val TAG = "DeviceUtils"

    const val DIR_NAME = "/uen_system"
    const val FILE_NAME = "/device.json"

    @JvmStatic
    fun getAndroidID(context: Context): String {
        // The file-backed UUID is used only when this system value comes back empty or null.
        var mCache = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        KLog.i(TAG, "getAndroidID: $mCache")
        if (TextUtils.isEmpty(mCache)) {
            mCache = getDeviceUUID()
            if (TextUtils.isEmpty(mCache)) {
                mCache = saveDeviceUUID()
            }
        }
        // Both fallbacks return a non-null String, so the assertion holds on every path.
        return mCache!!
    }

    @JvmStatic
    fun saveDeviceUUID(): String {
        // The token is returned even when writing it fails. In that case the next call finds no
        // file and generates a different token.
        val token = UUID.randomUUID().toString()
        try {
            val dir = File("${UenApp.application.getExternalFilesDir(null)?.absolutePath}$DIR_NAME")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir.absolutePath + FILE_NAME)
            if (!file.exists()) {
                file.createNewFile()
            }
            val fr = FileWriter(file.absoluteFile)
            fr.flush()
            // The token is stored Base64-encoded, and getDeviceUUID decodes it back.
            fr.write(Base64.encodeToString(token.toByteArray(), Base64.DEFAULT))
            fr.close()
        } catch (e: IOException) {
            KLog.i(TAG, "getDeviceUUID: " + e.message)
            e.printStackTrace()
        }
        KLog.i(TAG, "saveDeviceUUID: $token")
        return token
    }

    fun getDeviceUUID(): String {
        try {
            val file = File("${UenApp.application.getExternalFilesDir(null)?.absolutePath}${DIR_NAME}${FILE_NAME}")
            if (!file.exists()) {
                return ""
            }
            FileReader(file.absolutePath).use { fr ->
                val carray = CharArray(1024)
                // A single read takes up to 1024 chars. An empty file returns -1, which falls
                // through to the empty result.
                if (fr.read(carray) != -1) {
                    val value = Base64.decode(String(carray).toByteArray(), Base64.DEFAULT)
                    val token = String(value)
                    KLog.i(TAG, "getDeviceUUID: $token")
                    return token
                }
            }
        } catch (e: FileNotFoundException) {
            KLog.i(TAG, "getDeviceUUID: " + e.message)
            e.printStackTrace()
        } catch (e: IOException) {
            KLog.i(TAG, "getDeviceUUID: " + e.message)
            e.printStackTrace()
        }
        return ""
    }

    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        var hasNavigationBar = false

        val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //通过WindowManager获取
        val display = wm.defaultDisplay
        val point = Point()
        display.getRealSize(point)
        val realDisplayMetrics = DisplayMetrics()
        display.getMetrics(realDisplayMetrics)

        val realHeight = point.y

        val displayHeight = realDisplayMetrics.heightPixels
        val navigationBarHeight = getNavigationBarHeight(context)
        // The bar counts as present when the usable height plus the bar height fits in the real
        // height. For example, real 1920, usable 1794 and bar 126 give 1920 <= 1920, which is
        // true.
        if (displayHeight + navigationBarHeight <= realHeight) {
            hasNavigationBar = true

        }
        return hasNavigationBar
    }

    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android")
        //获取NavigationBar的高度
        var height = 0
        if (resourceId != 0) {
            height = resources.getDimensionPixelSize(resourceId)
        }
        return height
    }
}
