/*
 * Tests the one-key login that begins at the app's launcher intent, which leads to AdActivity,
 * then to VideoLoginActivity with the auth page dialog over it. The phone number is set on the
 * shadow TelephonyManager, and the page's buttons are found by their text prefix. A tap on the
 * login button starts LoginDialogActivity carrying the token. Each test clears the stub's ads,
 * stores the privacy agreement as false and grants READ_PHONE_STATE before it starts.
 */
package com.xs.wfm.ui.login

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Process
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.ui.AdActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.ui.login.onekey.VideoLoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OneKeyLoginTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
        server.state.ads.clear()
        SpHelper.saveValue("privacy_agreement", false)
        shadowOf(Ui.app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Depth-first search of the view tree for the first TextView whose text starts with [start];
     * null when none does.
     */
    private fun View.withText(start: String): TextView? = when (this) {
        is TextView -> takeIf { text.startsWith(start) }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(start) }
        else -> null
    }

    /**
     * Throws when the dialog has no such text.
     */
    private fun Dialog.withText(start: String) = window!!.decorView.withText(start)!!

    /** From the app's start, on a phone with this number, to the Shanyan auth page over VideoLoginActivity. */
    private fun authPage(number: String): Pair<Activity, Dialog> {
        shadowOf(Ui.app.getSystemService(TelephonyManager::class.java)).setLine1Number(number)
        // The launcher intent starts the app as a user would; even with the ads cleared the first
        // screen started is AdActivity.
        AndroidHost.launch(Ui.app.packageManager.getLaunchIntentForPackage(Ui.app.packageName)!!)
        val ad = Ui.started()!!
        assertEquals(AdActivity::class.java.name, ad.component?.className)
        AndroidHost.launch(ad)
        val video = AndroidHost.launch(Ui.started()!!)
        assertTrue(video is VideoLoginActivity)
        // Waits until the auth dialog is showing with its one-key button.
        assertTrue(AndroidHost.settle {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && it.window!!.decorView.withText("本机号码一键登录") != null } == true
        })
        return video to ShadowDialog.getLatestDialog()
    }

    /** Taps the login button, as a user who agrees; returns the LoginDialogActivity started. */
    private fun agreeAndLogin(page: Dialog): Activity {
        page.withText("本机号码一键登录").performClick()
        return AndroidHost.launch(Ui.started()!!)
    }

    @Test
    fun theAuthPageSignsInWithTheDevicesNumber() {
        val page = authPage("13800000002").second
        val dialog = agreeAndLogin(page)
        // The token extra carries the device's number.
        assertEquals("shanyan:13800000002", dialog.intent.getStringExtra(LoginDialogActivity.KEY_TOKEN))
        val window = dialog.window!!.attributes
        // The dialog activity's window is fullscreen and not dimmed.
        assertTrue(window.dimAmount == 0f && window.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertEquals(MainCoreActivity::class.java.name, Ui.startedName())
        assertEquals("10002", server.state.userOfToken(SpHelper.getString("token"))?.userId)
        assertEquals(listOf("1", "13800000002"), listOf("login_role", "user_phone").map { SpHelper.getString(it) })
        assertTrue(server.state.tradeNos.isEmpty())
    }

    @Test
    fun anUnknownNumberOtherWaysAndBackTwiceLeadAway() {
        agreeAndLogin(authPage("13912345678").second)
        assertTrue(Ui.toastSays("该手机没有注册，请更换手机号"))
        // After the toast the app falls back to LoginActivity, and one-key login reports itself
        // unavailable.
        assertEquals(LoginActivity::class.java.name, Ui.startedName())
        assertFalse(UenOneKeyLoginManager.isAvailable)

        val (video, page) = authPage("13800000001")
        (page.withText("其他方式登录").parent as View).performClick()
        assertEquals(LoginActivity::class.java.name, Ui.startedName())
        // Two back presses with no time between them: the first only warns, the second finishes
        // the video screen and kills the process.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        video.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(video.isFinishing)
        video.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(video.isFinishing && ShadowProcess.wasKilled(Process.myPid()))
    }
}
