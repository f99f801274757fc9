package com.xs.wfm.ui.code

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.talnevel.zxing.client.android.ScanConfig
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.base.UenBaseActivity
import com.xscashier.zs.R

/**
 * Code scanner: shows the viewfinder and reads a QR/bar code from a picture picked from the album
 * (the camera is a host that is not here); the text goes back as RESULT_OK with extra "result".
 * Optional extra "scan_config" (ScanConfig) gives the prompt and the kinds of code.
 */
open class ScanCodeActivity : UenBaseActivity() {

    private var config: ScanConfig? = null

    override fun bindLayout(): Int = R.layout.activity_scan_code

    override fun initView() {
        setTitleText("扫一扫")
        config = intent?.getSerializableExtra("scan_config") as ScanConfig?
        config?.promptText?.takeIf { it.isNotBlank() }?.let { findViewById<TextView>(R.id.tv_label).text = it }
        findViewById<TextView>(R.id.tv_album).click {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || uri == null) return
        val bitmap = runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        val text = bitmap?.let { decode(it, formats(config?.scanType)) }
        if (text.isNullOrEmpty()) {
            showToast("未识别到二维码/条码")
            return
        }
        setResult(RESULT_OK, Intent().putExtra("result", text))
        finish()
    }

    companion object {
        private const val REQUEST_PICK = 1

        private fun formats(type: ScanConfig.ScanType?): List<BarcodeFormat>? = when (type) {
            ScanConfig.ScanType.QR_CODE_MODE -> listOf(BarcodeFormat.QR_CODE)
            ScanConfig.ScanType.ONE_D_MODE -> listOf(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODABAR, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E)
            else -> null
        }

        /** The text of the code in [bitmap], or null when none of [formats] (any when null) is found. */
        fun decode(bitmap: Bitmap, formats: List<BarcodeFormat>? = null): String? {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val hints = mutableMapOf<DecodeHintType, Any>(DecodeHintType.TRY_HARDER to true)
            formats?.let { hints[DecodeHintType.POSSIBLE_FORMATS] = it }
            return try {
                MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))), hints).text
            } catch (e: ReaderException) {
                null
            }
        }
    }
}
