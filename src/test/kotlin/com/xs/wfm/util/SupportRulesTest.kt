package com.xs.wfm.util

import android.os.Looper
import android.widget.EditText
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.SpHelper
import com.xs.wfm.util.webviewUtil.DownloadUtil
import com.xs.wfm.util.webviewUtil.FileDataUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class SupportRulesTest {

    @Test
    fun checkPhoneV2TellsEmptyWrongLengthAndWrongFormatApart() {
        fun message(phone: String?): String? {
            val ok = phone.checkPhoneV2()
            shadowOf(Looper.getMainLooper()).idle()
            return if (ok) null else ShadowToast.getTextOfLatestToast()
        }
        assertEquals("手机号不能为空", message(" "))
        assertEquals("手机号长度有误", message("1381234567"))
        assertEquals("手机号格式有误", message("12812345678"))
        assertEquals(null, message("13812345678"))
    }

    @Test
    fun phoneNumbersAreSpacedAsTheyAreTypedAndShown() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        EditFormatUtil.phoneNumAddSpace(edit)
        edit.setText("13812345678")
        assertEquals("138 1234 5678", edit.text.toString())
        assertEquals("138 1234 5678", "13812345678".toPhoneNumberShow())
    }

    @Test
    fun amountsAreGroupedWithTwoDecimals() {
        assertEquals("1,234,567.80", AmountUtil.formatAmountWithComma("1234567.8"))
        assertEquals("0.00", AmountUtil.formatAmountWithComma(null))
    }

    @Test
    fun anH5PackageIsInstalledOnlyWhenItsMd5Matches() {
        val app = RuntimeEnvironment.getApplication()
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("index.html")); it.write("<html/>".toByteArray()) }
        }.toByteArray()
        val server = StubServer().start()
        try {
            server.state.files["h5/mall-h5.zip"] = zip
            val url = server.url().replace(StubServer.BASE, StubServer.STATIC) + "h5/mall-h5.zip"
            val installed = File(app.filesDir, "zhuduan/webviewinfo/mall-h5/index.html")
            fun install(md5: String) {
                DownloadUtil.getInstance().dowloadWebResources(app, url, app.cacheDir.path, "mall-h5.zip", md5)
                val deadline = System.currentTimeMillis() + 10_000
                while (DownloadUtil.getInstance().isDownload && System.currentTimeMillis() < deadline) Thread.sleep(20)
            }

            AndroidHost.idleDownloads()
            install("0123456789abcdef0123456789abcdef")
            assertFalse(installed.exists())

            val md5 = FileDataUtils.md5(File(app.cacheDir, "x").apply { writeBytes(zip) })
            install(md5)
            assertTrue(installed.exists())
            assertEquals(md5, SpHelper.getString("mall-h5"))
        } finally {
            server.shutdown()
        }
    }
}
