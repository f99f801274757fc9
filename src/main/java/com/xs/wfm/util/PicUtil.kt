package com.xs.wfm.util

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import androidx.core.content.FileProvider
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

object PicUtil {
    @JvmStatic
    fun base64ToBitmap(base64: String?): Bitmap? = com.xs.template.utils.PicUtil.base64ToBitmap(base64)

    @JvmStatic
    fun convertViewToBitmap(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Android 7.0 or later, where files are shared through a FileProvider uri. */
    fun checkAndroidNotBelowN() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    /** Saves [bitmap] as a JPEG in the app's external files "share" folder, off the main thread. */
    fun bitmapSaveFile(activity: Activity, bitmap: Bitmap): Observable<File> = Observable.fromCallable {
        File(activity.getExternalFilesDir("share"), "share_${System.currentTimeMillis()}.jpg").also { file ->
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        }
    }.subscribeOn(Schedulers.io())

    /** The content uri of [file] that WeChat is allowed to read. */
    fun getFileUris(activity: Activity, file: File?): String {
        if (file == null) return ""
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        activity.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri.toString()
    }
}
