/*
 * Robolectric tests of the phone-number helpers: the check's outcome is read back from the latest
 * toast, and the spaced display form is compared as text.
 */
package com.xs.wfm.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportRulesTest {

    @Test
    fun checkPhoneV2TellsEmptyWrongLengthAndWrongFormatApart() {
        // Null means the check passed, otherwise the toast text is returned; the main looper is
        // idled first so that a posted toast is shown before it is read.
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
        assertEquals("138 1234 5678", "13812345678".toPhoneNumberShow())
    }
}
