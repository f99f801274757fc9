/*
 * Walks the forgotten-password flow end to end against a StubServer: from the login screen to the
 * phone and SMS-code step, then to ForgetPasswordV2Activity for the new password. It proves the
 * change by logging in with the old and then the new password through Ui.passwordLogin.
 */
package com.xs.wfm.ui.login

import android.view.View
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.wfm.ui.login.Ui.tap
import com.xs.wfm.ui.login.Ui.type
import com.xs.wfm.ui.login.forget.ForgetPasswordV2Activity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordTest {
    /**
     * Started in the initializer, so each test instance, which JUnit makes per test method, gets
     * its own running stub.
     */
    private val server = StubServer().start()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aCheckedSmsCodeLetsTheUserSetANewPasswordThatLogsIn() {
        tap(Ui.login(), R.id.tvForgetPassword)
        val step1 = AndroidHost.launch(Ui.started()!!)
        type(step1, R.id.etPhone, "13800000002")
        tap(step1, R.id.tvRecviedCode)
        assertTrue(Ui.toastSays("短信验证码发送成功"))
        // One second on, the code button shows a countdown.
        Ui.idle(1000)
        assertTrue(step1.findViewById<TextView>(R.id.tvRecviedCode).text.endsWith(" s重新获取"))
        assertEquals(Ui.grey, Ui.look(step1.findViewById(R.id.tv_next)))
        // Typing a code turns the next button blue; the stub rejects this one.
        type(step1, R.id.etScanCode, "000000")
        assertEquals(Ui.blue, Ui.look(step1.findViewById(R.id.tv_next)))
        tap(step1, R.id.tv_next)
        assertTrue(Ui.toastSays("验证码错误或已失效"))
        // Reads back the code the stub recorded for this phone.
        val code = server.state.smsCode("13800000002", "100011")!!
        type(step1, R.id.etScanCode, code)
        tap(step1, R.id.tv_next)
        val next = Ui.started()!!
        assertEquals(ForgetPasswordV2Activity::class.java.name, next.component?.className)
        assertEquals("13800000002" to code, next.getStringExtra("phone") to next.getStringExtra("code"))
        assertTrue(step1.isFinishing)

        val step2 = AndroidHost.launch(next)
        // Types both password fields, submits and returns the latest toast text.
        fun sure(first: String, second: String): String? {
            type(step2, R.id.etNewPassword, first)
            type(step2, R.id.etNewPasswordTwo, second)
            tap(step2, R.id.tv_sure)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("密码不一致", sure("abcd1234", "abcd12345"))
        // Eight digits alone fail the rule of three kinds of characters.
        assertEquals("密码8-20位，字母数字和符号3种组合", sure("12345678", "12345678"))
        sure("abcd1234", "abcd1234")
        assertTrue(AndroidHost.settle { step2.findViewById<View>(R.id.linSuccess).visibility == View.VISIBLE })
        assertFalse(step2.findViewById<View>(R.id.tv_sure).visibility == View.VISIBLE)
        tap(step2, R.id.tvSuccess)
        assertTrue(step2.isFinishing)

        // The old password no longer logs in: nothing is started and an error toast is shown.
        assertEquals(null, Ui.passwordLogin("13800000002", "Abc123456"))
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(MainCoreActivity::class.java.name, Ui.passwordLogin("13800000002", "abcd1234"))
    }
}
