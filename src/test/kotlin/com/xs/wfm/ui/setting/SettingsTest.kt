/*
 * Tests the settings screens against StubServer: withdraw-password set, change and reset, the
 * login-password change, cache clearing, agreement links, logout, and the two-step phone-number
 * change. setUp starts the stub and binds AndroidHost's services, and tearDown finishes downloads
 * before it shuts the stub down. Most password cases share one path: tap a settings row, launch
 * the screen it started, fill that screen's decor view, tap tv_sure, and report whether it
 * finished. later() idles the main looper for a second so that a repeat tap on the same view gets
 * past the tap guard. Assertions read the stub's live password map, user record, tokens and
 * request log next to toasts and SpHelper values.
 */
package com.xs.wfm.ui.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.SplashActivity
import com.xs.wfm.ui.setting.password.ChangePasswordActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        AndroidHost.finishDownloads()
        server.shutdown()
    }

    /** Lets the tap guard (500 ms a view) pass. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Returns false if the SMS success toast never appears while settle polls.
     */
    private fun sent() = AndroidHost.settle { ShadowToast.getTextOfLatestToast() == "短信验证码发送成功" }

    /**
     * Works on any view in the hierarchy; the tests call it on decor views so a fill block can
     * reach every field of the screen.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the screen that row [id] of the settings starts, fills it and confirms. */
    private fun password(settings: View, id: Int, fill: View.() -> Unit): Boolean {
        settings.findViewById<View>(id).performClick()
        // The row's click only records the started intent; launching it here gives the screen that
        // fill runs on.
        val screen = AndroidHost.launch(shadowOf(app).nextStartedActivity)
        screen.window.decorView.fill()
        screen.findViewById<View>(R.id.tv_sure).performClick()
        return AndroidHost.settle(3) { screen.isFinishing }
    }

    @Test
    fun theWithdrawPasswordStateDecidesItsRowsAndEachPasswordChanges() {
        val user = signIn(server, "agent01")
        // Built with an ActivityController and not AndroidHost.launch, so the test can pause and
        // resume it later to force the rows to be worked out again.
        val controller = Robolectric.buildActivity(SettingNewActivity::class.java, Intent(app, SettingNewActivity::class.java)).setup()
        val settings = controller.get().window.decorView
        // agent01 already has a withdraw password in the stub, so the change and forget rows show
        // and the set row stays hidden.
        assertTrue(AndroidHost.settle { settings.visible(R.id.rl_change_withdraw_pwd) })
        assertTrue(settings.visible(R.id.rl_forget_withdraw_pwd))
        assertFalse(settings.visible(R.id.rl_set_withdraw_pwd))
        // The stub's own map, keyed by userId, so every later read sees the changes the screens
        // make.
        val withdraw = server.mine().withdrawPasswords

        // Old 135790 is the stored password; the new value 246810 is typed twice.
        assertTrue(password(settings, R.id.rl_change_withdraw_pwd) {
            type(R.id.etOldPassword, "135790"); type(R.id.etNewPassword, "246810"); type(R.id.etNewPasswordTwo, "246810")
        })
        assertEquals("246810", withdraw[user.userId])

        assertFalse(password(settings, R.id.rl_forget_withdraw_pwd) {
            findViewById<View>(R.id.tvRecviedCode).performClick()
            assertTrue(sent())
            // The code the stub issued for this user under that key is read back and typed, as a
            // user would copy it from the SMS.
            type(R.id.etScanCode, server.state.smsCode(user.userName, "100013")!!)
            // The two new passwords differ in their last digit, so the screen refuses with "密码不一致"
            // and the stored password stays 246810.
            type(R.id.etNewPassword, "112233"); type(R.id.etNewPasswordTwo, "112234")
        })
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast())
        assertEquals("246810", withdraw[user.userId])

        // With the password removed, pause and resume make the screen ask again, and only the set
        // row is shown.
        withdraw.clear()
        controller.pause().resume()
        assertTrue(AndroidHost.settle { settings.visible(R.id.rl_set_withdraw_pwd) })
        assertFalse(settings.visible(R.id.rl_change_withdraw_pwd) || settings.visible(R.id.rl_forget_withdraw_pwd))
        assertTrue(password(settings, R.id.rl_set_withdraw_pwd) {
            findViewById<View>(R.id.tvRecviedCode).performClick()
            assertTrue(sent())
            type(R.id.etScanCode, server.state.smsCode(user.userName, "100012")!!)
            type(R.id.etNewPassword, "112233"); type(R.id.etNewPasswordTwo, "112233")
        })
        assertEquals("112233", withdraw[user.userId])

        // A wrong old login password is refused with "原密码错误" and the screen stays open.
        assertFalse(password(settings, R.id.rl_change_login_pwd) {
            type(R.id.etOldPassword, "Abc000000"); type(R.id.etNewPassword, "Xyz123456"); type(R.id.etNewPasswordTwo, "Xyz123456")
        })
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast())
        // The second tap on the same row comes sooner than the tap guard allows without this
        // pause.
        later()
        assertTrue(password(settings, R.id.rl_change_login_pwd) {
            type(R.id.etOldPassword, "Abc123456"); type(R.id.etNewPassword, "Xyz123456"); type(R.id.etNewPasswordTwo, "Xyz123456")
        })
        assertEquals("Xyz123456", user.password)
        // Exactly one update request is logged, so the refused attempt never reached that
        // endpoint.
        assertEquals(1, server.requests.count { it.endpoint == "agent/auth/updatePasswordByUserName" })
    }

    @Test
    fun cacheAgreementsAndLogOut() {
        signIn(server, "agent01")
        val settings = AndroidHost.launch(Intent(app, SettingNewActivity::class.java))
        // A fake downloaded H5 bundle plus its saved version, which clearing the cache must both
        // remove.
        val h5 = File(app.filesDir, "zhuduan/mall-h5/index.html").apply { parentFile!!.mkdirs(); writeText("<html/>") }
        SpHelper.saveValue("mall-h5", "1.0.0")
        settings.findViewById<View>(R.id.rl_clear_cache).performClick()
        // The file is already gone right after the tap; the toast and the version report come back
        // asynchronously.
        assertFalse(h5.exists())
        assertEquals("", SpHelper.getString("mall-h5"))
        assertTrue(AndroidHost.settle { ShadowToast.getTextOfLatestToast() == "清除成功" })
        assertTrue(server.requests.any { it.endpoint == "appsetting/updatePhoneVersion" })

        settings.findViewById<View>(R.id.rl_service_protocol).performClick()
        val agreement = AndroidHost.launch(shadowOf(app).nextStartedActivity)
        // Each agreement row starts a page whose url extra must match the router's URL for that
        // agreement.
        val pages = listOf(R.id.ll_agreement1, R.id.ll_agreement2).map {
            agreement.findViewById<View>(it).performClick()
            shadowOf(app).nextStartedActivity.getStringExtra("url")
        }
        assertEquals(listOf(H5UrlRouter.url(UrlEnum.USER_AGREEMENT), H5UrlRouter.url(UrlEnum.PRIVACY_POLICY)), pages)

        settings.findViewById<View>(R.id.tvLoginOut).performClick()
        // Cancel only closes the dialog; the screen stays.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        later()
        settings.findViewById<View>(R.id.tvLoginOut).performClick()
        // Confirming starts the splash screen, finishes settings and blanks the token.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvConfirm).performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(settings.isFinishing)
        assertEquals("", SpHelper.getString("token"))
        // The phone number is kept, and privacy_agreement reads false even though the default
        // passed is true, so a false value was stored.
        assertEquals("13800000001", SpHelper.getString("user_phone"))
        assertFalse(SpHelper.getBoolean("privacy_agreement", true))
    }

    @Test
    fun aNewPhoneTakesBothCodesAndEndsTheSession() {
        val user = signIn(server, "agent01")
        val verify = AndroidHost.launch(Intent(app, VerifyPhoneActivity::class.java))
        val page = verify.window.decorView
        // Step one sends a code to the current phone, 13800000001.
        page.findViewById<View>(R.id.tv_get_code_step_one).performClick()
        assertTrue(sent())
        page.type(R.id.et_code_pwd_step_one, server.state.smsCode("13800000001", "100036")!!)
        page.findViewById<View>(R.id.tvNext).performClick()
        // A correct step-one code opens step two for the new number.
        assertTrue(AndroidHost.settle { page.visible(R.id.llVerifyStepTwo) })

        page.type(R.id.et_code_pwd_step_two, "139123")
        page.findViewById<View>(R.id.tv_get_code).performClick()
        // A six-digit number is refused locally with "手机号长度有误" before any code is sent.
        assertEquals("手机号长度有误", ShadowToast.getTextOfLatestToast())
        later()
        page.type(R.id.et_code_pwd_step_two, "13912345678")
        page.findViewById<View>(R.id.tv_get_code).performClick()
        assertTrue(sent())
        page.type(R.id.et_code_pwd, server.state.smsCode("13912345678", "100037")!!)
        // a verify screen opened meanwhile takes both running countdowns up
        val again = AndroidHost.launch(Intent(app, VerifyPhoneActivity::class.java))
        // Turns a label such as "重新获取45S" into 45.
        val left = { id: Int -> again.findViewById<TextView>(id).text.removePrefix("重新获取").removeSuffix("S").toString().toInt() }
        val first = listOf(left(R.id.tv_get_code_step_one), left(R.id.tv_get_code))
        // Three seconds of idling; both countdowns must have dropped below the values first read.
        repeat(3) { later() }
        assertTrue(left(R.id.tv_get_code_step_one) < first[0] && left(R.id.tv_get_code) < first[1])

        // the number is checked again on confirm: an edit after the code went out is caught
        page.type(R.id.et_code_pwd_step_two, "1391234567")
        page.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("手机号长度有误", ShadowToast.getTextOfLatestToast())
        later()
        page.type(R.id.et_code_pwd_step_two, "13912345678")
        page.findViewById<View>(R.id.tvConfirm).performClick()
        // Waits for the reset request to return and the splash screen to start.
        assertTrue(AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null })
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals(1, server.requests.count { it.endpoint == "agent/auth/resetPhoneNo" })
        assertEquals("13912345678", user.userName)
        // The stub drops every token of this user, and the local token is blanked as well.
        assertTrue(server.state.tokens.none { it.userId == user.userId })
        assertEquals("", SpHelper.getString("token"))
    }
}
