/*
 * Drives AdActivity through Robolectric with a splash ad whose image and page URLs point at
 * StubServer, and checks where it routes. The class_type extra chooses the main screen or login.
 * One-key login leads to VideoLoginActivity once READ_PHONE_STATE is granted. A tap on the ad
 * opens WfmWebviewActivity, and the ad routes on when that page returns. Started intents sit in
 * the application shadow's queue: peekNextStartedActivity only looks, while nextStartedActivity
 * takes the oldest off, so every check consumes intents in the order they were started.
 */
package com.xs.wfm.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.view.View
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.Ui
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.ui.login.onekey.VideoLoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdActivityTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read from server.port on each use, so the ad URLs point at the server that setUp started.
     */
    private val host get() = "https://localhost:${server.port}"

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /** As SplashActivity / LoginViewModel.fetchToken start it, with the seeded splash ad. */
    private fun launch(type: String): Activity = AndroidHost.launch(Intent(app, AdActivity::class.java).putExtra("class_type", type)
        .putExtra("data", AdvertisingBean("splash_spring", "$host/static/ad/splash_spring.png", "$host/h5/activity/spring", "0", "春季拓展活动"))
    ).also { ad -> assertTrue(AndroidHost.settle { ad.findViewById<View>(R.id.tvCount).isShown }) }

    /**
     * Waits up to settle's default ten seconds for any started activity, then takes it off the
     * queue and returns its class name, failing the test if none came.
     */
    private fun next(): String? {
        assertTrue(AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity.component?.className
    }

    /** The READ_PHONE_STATE request, once asked (its system dialog taken off the started activities). */
    private fun asked(ad: Activity) = shadowOf(ad).lastRequestedPermission.also {
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), it.requestedPermissions.toList())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun theCountdownEndsOnTheMainScreenAndASkipRoutesAtOnce() {
        val ad = launch("class_main")
        // Right after launch waited for the countdown to show, nothing has been started, so
        // routing happens only when the countdown ends.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertEquals(MainCoreActivity::class.java.name, next())
        assertTrue(ad.isFinishing)

        val skipped = launch("class_main")
        // A click on the countdown view skips the wait, so the started intent is read at once
        // without settling.
        skipped.findViewById<View>(R.id.tvCount).performClick()
        assertEquals(MainCoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(skipped.isFinishing)
    }

    @Test
    fun oneKeyLoginWaitsForThePermissionAnswerAndASkipAsksOnce() {
        // Set again before the second launch below, so each run starts with the flag on.
        UenOneKeyLoginManager.isAvailable = true
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13800000001")
        val ad = launch("class_login")
        assertTrue(AndroidHost.settle { shadowOf(ad).lastRequestedPermission != null })
        val asked = asked(ad)
        assertFalse(ad.isFinishing)
        // The grant on the application shadow comes first, then the result callback, which
        // together play the answer the system dialog would give.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ad.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(VideoLoginActivity::class.java.name, next())
        assertTrue(ad.isFinishing)

        UenOneKeyLoginManager.isAvailable = true
        // With the permission denied up front, a skip has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val skipped = launch("class_login")
        skipped.findViewById<View>(R.id.tvCount).performClick()
        val ask = asked(skipped)
        AndroidHost.settle(6)
        // assertSame: six seconds later the last request is still the one the skip made, so the
        // countdown did not ask a second time.
        assertSame(ask, shadowOf(skipped).lastRequestedPermission)
        assertFalse(skipped.isFinishing)
        // Nothing is finished until the denied answer arrives, and then routing falls back to
        // plain LoginActivity.
        skipped.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(LoginActivity::class.java.name, next())
        assertTrue(skipped.isFinishing)
        val login = AndroidHost.launch(Intent(app, LoginActivity::class.java)) // offers no one-key login
        Ui.tap(login, R.id.tv_other_login_methods)
        // The other-methods dialog is the latest one shown, and its one-click entry is GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOneClickLogin).visibility)
    }

    @Test
    fun aTapOnTheAdOpensItsPageWhoseReturnRoutesAndAnAdWithoutImageRoutesAtOnce() {
        // With one-key login off, the route after the ad page is plain LoginActivity, with no
        // permission request in between.
        UenOneKeyLoginManager.isAvailable = false
        val ad = launch("class_login")
        // Tapping the ad area starts the page with the bean's link as url, its title text, and the
        // title bar switched on.
        ad.findViewById<View>(R.id.rlLayout).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WfmWebviewActivity::class.java.name, page.component?.className)
        assertEquals("$host/h5/activity/spring", page.getStringExtra("url"))
        assertTrue(page.getBooleanExtra("show_title_bar", false))
        assertEquals("春季拓展活动", page.getStringExtra("SHOW_TITLE_CONTENT"))
        // While the page is open, nothing else is started, even after six seconds.
        AndroidHost.settle(6)
        assertNull(shadowOf(app).peekNextStartedActivity())
        // A cancelled result from the page is enough for the ad to route on to login and finish.
        shadowOf(ad).receiveResult(page, Activity.RESULT_CANCELED, null)
        assertEquals(LoginActivity::class.java.name, next())
        assertTrue(ad.isFinishing)

        // an ad whose image is missing, or that has none, routes at once
        for (image in listOf("$host/static/ad/gone.png", null)) {
            // Launched directly rather than through launch(), which asserts that the countdown is
            // shown; these ads route before any countdown appears.
            val broken = AndroidHost.launch(Intent(app, AdActivity::class.java).putExtra("class_type", "class_login")
                .putExtra("data", AdvertisingBean("gone", image)))
            assertEquals(LoginActivity::class.java.name, next())
            assertTrue(broken.isFinishing)
        }
    }
}
