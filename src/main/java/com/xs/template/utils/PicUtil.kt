package com.xs.template.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64

object PicUtil {

    /** Decodes a base64 image, with or without a "data:image/...;base64," prefix; null when it is not one. */
    @JvmStatic
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64 == null) return null
        return try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /** Saves [bitmap] to the gallery; the saved image's uri, or "" when saving failed. */
    @JvmStatic
    fun saveImageToGallery1(context: Context, bitmap: Bitmap): String = try {
        @Suppress("DEPRECATION")
        MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "IMG_${System.currentTimeMillis()}", null) ?: ""
    } catch (e: Exception) {
        ""
    }
}
