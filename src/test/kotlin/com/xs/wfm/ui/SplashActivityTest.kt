/*
 * Launches the app's launcher activity against StubServer and checks the privacy consent dialog.
 * Consent stores the flag, makes the startup requests, moves on to AdActivity for login, and is
 * not asked for on the next start. Its two links open the agreement pages, and declining finishes
 * the splash without any request. With no network, only a toast appears. Download services are
 * bound before each test and downloads are let finish after it.
 */
package com.xs.wfm.ui

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        // Resets the FileDownloader, DownloadNewHelper and EventBus statics left by earlier tests
        // and binds the download services for this one.
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        // Lets the app's downloads end before the server they fetch from is shut down.
        AndroidHost.finishDownloads()
        server.shutdown()
    }

    private fun start() = AndroidHost.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun consentStartsTheSdksAndGoesOnToTheAdScreenAndIsRemembered() {
        start()
        // The consent dialog is the latest one shown at start, and btn_yes is its accept button.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_yes).performClick()

        assertTrue(AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null })
        val next = shadowOf(app).nextStartedActivity
        assertEquals(AdActivity::class.java.name, next.component?.className)
        assertEquals("class_login", next.getStringExtra("class_type"))
        // privacy_agreement reads true while consent is pending, with true also as the default
        // when unset; consent stores false.
        assertFalse(SpHelper.getBoolean("privacy_agreement", true))
        val asked = server.requests.map { it.endpoint }
        // containsAll ignores the order of the requests and any other endpoints the app also
        // called.
        assertTrue(asked.toString(), asked.containsAll(listOf("agent/auth/getLoginBeforeConfig",
            "advertisement/queryAdvertisementInfo", "appsetting/updatePhoneVersion")))

        // Clearing the dialog record means the check below sees only dialogs from the second
        // start.
        ShadowDialog.reset()
        start()
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<Button>(R.id.btn_yes) != null })
        assertTrue(AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null })
    }

    @Test
    fun theLinksOpenTheAgreementsAndDeclineLeavesWithoutConsent() {
        val splash = start()
        val dialog = ShadowDialog.getLatestDialog()
        // Each link click starts one page that is taken off the queue at once, so the list keeps
        // the click order.
        val pages = listOf(R.id.tv_privacy_agreement, R.id.tv_service_agreement).map {
            dialog.findViewById<TextView>(it).performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(listOf(WfmWebviewActivity::class.java.name, WfmWebviewActivity::class.java.name), pages.map { it.component?.className })
        assertEquals(listOf(H5UrlRouter.url(UrlEnum.PRIVACY_POLICY), H5UrlRouter.url(UrlEnum.USER_AGREEMENT)), pages.map { it.getStringExtra("url") })

        dialog.findViewById<Button>(R.id.btn_no).performClick()
        assertTrue(splash.isFinishing)
        // Declining leaves the flag at its pending value and sends nothing to StubServer.
        assertTrue(SpHelper.getBoolean("privacy_agreement", true))
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun withoutNetworkOnlyAToastShows() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network is the state the splash checks before doing anything else.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        assertEquals("暂无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // One more second gives any delayed request or start the chance to appear before the final
        // checks.
        AndroidHost.settle(1)
        assertTrue(server.requests.isEmpty())
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
