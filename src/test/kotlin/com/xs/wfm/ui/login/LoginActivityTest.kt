/*
 * Tests the login screen against a StubServer, with Ui holding the steps a user takes there. Ui
 * waits on the main looper and on AndroidHost.settle, and its tap() first idles 600 ms so the
 * app's repeat-click guard does not swallow a tap. Each test starts the stub, binds services and
 * resets the SMS countdown, then logs in by phone and password, SMS code or account. It checks
 * button states, toasts, stored preferences and the next started activity.
 */
package com.xs.wfm.ui.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.login.forget.ForgetPasswordActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import kotlin.math.abs

/** What a user does on the login screens, shared by the login tests. */
internal object Ui {
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs the main-looper tasks due within [ms], moving the clock on.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** A tap, after the 500 ms that the app's click listener ignores repeats within. */
    fun tap(v: View) { idle(600); v.performClick() }
    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))
    fun tap(d: Dialog, id: Int) = tap(d.findViewById<View>(id))
    fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    fun toastSays(s: String) = AndroidHost.settle { ShadowToast.getTextOfLatestToast() == s }
    /** The colour a button shows now: blue when enabled, grey when not. */
    fun look(v: View) = (v.background.current as ColorDrawable).color
    val blue = 0xFF2B7EFF.toInt()
    val grey = 0xFF8A8A8A.toInt()
    /**
     * Waits for a pending activity start and consumes it, so the next call sees only later starts;
     * null if none came.
     */
    fun started(): Intent? = if (AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null }) shadowOf(app).nextStartedActivity else null
    fun startedName() = started()?.component?.className
    fun login() = AndroidHost.launch(Intent(app, LoginActivity::class.java))
    /**
     * Runs a full password login on a fresh login screen and returns the class name of the started
     * activity, or null when only a toast came.
     */
    fun passwordLogin(phone: String, password: String): String? {
        val a = login()
        type(a, R.id.et_pwd_phone, phone)
        type(a, R.id.et_pwd_pwd, password)
        // llWrapContext is the agreement toggle; without it the login tap only shows the
        // agree-first toast, as the first test checks.
        tap(a, R.id.llWrapContext)
        // The toast count taken before the tap lets the wait end on a new toast as well as on a
        // started activity.
        val toasts = ShadowToast.shownToastCount()
        tap(a, R.id.tv_login)
        AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts }
        return shadowOf(app).nextStartedActivity?.component?.className
    }
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = StubServer()
    private val main = MainCoreActivity::class.java.name

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
        // Reset before each test because the countdown is held on LoginViewModel itself, not on an
        // instance, and would outlive a test.
        LoginViewModel.countValue = -1L
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Switches the screen's login mode through the other-methods dialog.
     */
    private fun mode(a: Activity, id: Int) {
        Ui.tap(a, R.id.tv_other_login_methods)
        Ui.tap(ShadowDialog.getLatestDialog(), id)
    }

    /**
     * The stub user id behind the stored token, or null when the stub does not know the token.
     */
    private fun tokenUser() = server.state.userOfToken(SpHelper.getString("token"))?.userId

    @Test
    fun phonePasswordAndSmsCodeLoginsStoreTheSessionAndOpenTheMainScreen() {
        SpHelper.saveValue("user_phone", "13800000001")
        val a = Ui.login()
        val login = a.findViewById<TextView>(R.id.tv_login)
        // The saved phone is prefilled and shown in 3-4-4 groups.
        assertEquals("138 0000 0001", a.findViewById<EditText>(R.id.et_pwd_phone).text.toString())
        assertFalse(login.isEnabled)
        assertEquals(Ui.grey, Ui.look(login))
        Ui.type(a, R.id.et_pwd_pwd, "Abc123456")
        assertTrue(login.isEnabled)
        assertEquals(Ui.blue, Ui.look(login))
        Ui.tap(login)
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        Ui.tap(a, R.id.llWrapContext)
        Ui.tap(login)
        assertEquals(main, Ui.startedName())
        assertEquals("10001", tokenUser())
        assertEquals(SpHelper.getString("token"), AppConfig.accessToken)
        // The expiry is stored in seconds, two hours (7200 s) ahead; five seconds of slack cover
        // the time the test takes.
        assertTrue(abs(System.currentTimeMillis() / 1000 + 7200 - SpHelper.getLong("overDueTime", 0)) <= 5)
        assertEquals(listOf("0", "1", "13800000001"), listOf("login_role", "login_orgLv", "user_phone").map { SpHelper.getString(it) })

        val b = Ui.login()
        val bLogin = b.findViewById<TextView>(R.id.tv_login)
        // A password typed in password mode does not enable login after switching to code mode,
        // and a phone alone is not enough either.
        Ui.type(b, R.id.et_pwd_pwd, "x")
        mode(b, R.id.tvVeriCodeLogin)
        assertFalse(bLogin.isEnabled)
        Ui.type(b, R.id.et_code_phone, "13800000002")
        assertFalse(bLogin.isEnabled)
        val getCode = b.findViewById<TextView>(R.id.tv_get_code)
        Ui.tap(getCode)
        assertTrue(Ui.toastSays("短信验证码发送成功"))
        Ui.idle(1000)
        assertTrue(getCode.text.endsWith("s后再发送") && !getCode.isEnabled)
        // a login screen opened meanwhile takes the running countdown up
        val again = Ui.login().findViewById<TextView>(R.id.tv_get_code)
        // Reads the seconds left from the second screen's button text.
        val left = { again.text.removeSuffix("s后再发送").toString().toInt() }
        val first = left()
        Ui.idle(3000)
        assertTrue(left() < first)
        // After a full minute more, both buttons are back to their first text and enabled.
        Ui.idle(60_000)
        assertEquals("重新获取" to true, getCode.text.toString() to getCode.isEnabled)
        assertEquals("重新获取" to true, again.text.toString() to again.isEnabled)
        Ui.type(b, R.id.et_code_pwd, server.state.smsCode("13800000002", "100006")!!)
        assertTrue(bLogin.isEnabled)
        Ui.tap(b, R.id.llWrapContext)
        Ui.tap(bLogin)
        assertEquals(main, Ui.startedName())
        assertEquals("10002", tokenUser())
        // This user stores role 1 and org level 2, where the first user stored 0 and 1.
        assertEquals(listOf("1", "2", "13800000002"), listOf("login_role", "login_orgLv", "user_phone").map { SpHelper.getString(it) })
    }

    @Test
    fun anUnboundAccountBindsAPhoneAndAWrongPasswordIsTold() {
        val a = Ui.login()
        mode(a, R.id.tvAccountLogin)
        // An account name alone keeps login disabled.
        Ui.type(a, R.id.et_account_account, "agent02")
        assertFalse(a.findViewById<View>(R.id.tv_login).isEnabled)
        Ui.type(a, R.id.et_account_pwd, "Abc12345")
        Ui.tap(a, R.id.llWrapContext)
        Ui.tap(a, R.id.tv_login)
        assertTrue(Ui.toastSays("用户名或密码错误"))
        Ui.type(a, R.id.et_account_pwd, "Abc123456")
        Ui.tap(a, R.id.tv_login)
        // The right password on an account with no phone opens a bind dialog instead of the main
        // screen, and no phone is stored yet.
        assertTrue(AndroidHost.settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnBind) != null })
        val d = ShadowDialog.getLatestDialog()
        assertEquals("", SpHelper.getString("user_phone"))
        assertFalse(d.findViewById<View>(R.id.btnBind).isEnabled)
        assertEquals(Ui.grey, Ui.look(d.findViewById(R.id.btnBind)))
        d.findViewById<EditText>(R.id.et_phone_login).setText("13900000003")
        Ui.tap(d, R.id.tvSendCode)
        // Waits until the stub has recorded the code, so the send request has reached it.
        assertTrue(AndroidHost.settle { server.state.smsCode("13900000003", "100030") != null })
        val send = d.findViewById<TextView>(R.id.tvSendCode)
        assertTrue(AndroidHost.settle { !send.isEnabled })
        assertEquals(0xFFB8B8B8.toInt(), send.currentTextColor) // grey while counting down
        d.findViewById<EditText>(R.id.et_phone_code).setText(server.state.smsCode("13900000003", "100030"))
        // Binding logs in: the stub's user gets the phone as user name and bind flag 1, and the
        // phone is stored locally.
        Ui.tap(d, R.id.btnBind)
        assertEquals(main, Ui.startedName())
        assertEquals("13900000003" to "1", server.state.user("agent02")!!.let { it.userName to it.bindFlag })
        assertEquals("10003", tokenUser())
        assertEquals("13900000003", SpHelper.getString("user_phone"))
    }

    @Test
    fun theLinksOpenTheirPagesAndTheEnvironmentSwitchAsksFirst() {
        val a = Ui.login()
        // Each link's target is read from the next started intent: the agreement pages carry a url
        // extra, while forgot password has none and is named by class.
        val opened = listOf(R.id.tv_privacy_agreement1, R.id.tv_privacy_agreement2, R.id.tvForgetPassword).map {
            Ui.tap(a, it)
            Ui.started()!!.let { i -> i.getStringExtra("url") ?: i.component!!.className }
        }
        assertEquals(listOf(H5UrlRouter.url(UrlEnum.USER_AGREEMENT), H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
            ForgetPasswordActivity::class.java.name), opened)

        val current = a.findViewById<android.widget.RadioGroup>(R.id.enviromentRg).checkedRadioButtonId
        // Choosing another environment asks first; cancelling leaves the checked button as it was
        // and closes the dialog.
        Ui.tap(a, R.id.preRp)
        val d = ShadowDialog.getLatestDialog()
        assertEquals("确定切换环境到【预发-UAT】?", d.findViewById<TextView>(R.id.content).text.toString())
        Ui.tap(d, R.id.cancel)
        assertEquals(current, a.findViewById<android.widget.RadioGroup>(R.id.enviromentRg).checkedRadioButtonId)
        assertFalse(d.isShowing)
    }
}
