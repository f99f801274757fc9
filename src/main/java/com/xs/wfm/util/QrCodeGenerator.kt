package com.xs.wfm.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeGenerator {
    /**
     * Draws [content] as a QR code of [width] x [height] pixels (larger when the code needs more modules),
     * with [logo] in the middle fifth; null when there is nothing to encode or it does not fit a QR code.
     */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, width: Int, height: Int, logo: Bitmap?): Bitmap? {
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 0))
        } catch (e: WriterException) {
            return null
        }
        val w = matrix.width
        val h = matrix.height
        val pixels = IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        logo?.let { Canvas(bitmap).drawBitmap(it, null, Rect(w * 2 / 5, h * 2 / 5, w * 3 / 5, h * 3 / 5), null) }
        return bitmap
    }
}
