/*
 * Follows the startup chain from SplashActivity through the version check, the update dialog,
 * token expiry and refresh, on to AdActivity or login, and the H5 package downloads. Each test
 * sets StubServer's version and token state before launching. setUp makes every run a consented
 * install with no access token and freshly bound download services. signIn stores a token set with
 * an expiry in SpHelper, and next waits for the next started activity and takes it off the queue.
 */
package com.xs.wfm.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.stub.Token
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.App
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartupChainTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Before
    fun setUp() {
        server.start()
        // An empty access token, so no sign-in from an earlier test carries over.
        AppConfig.accessToken = ""
        // A consented install: App.onCreate starts the SDKs.
        SpHelper.saveValue("privacy_agreement", false)
        // Robolectric creates the App before setUp writes the flag, so the SDK start that consent
        // allows is called here by hand.
        App.getInstance().initSDK()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        AndroidHost.finishDownloads()
        server.shutdown()
    }

    /**
     * overDueTime is in seconds: one test passes the current time plus an hour, the other passes
     * 1, long past.
     */
    private fun signIn(overDueTime: Long): Token = server.state.issueTokens(server.state.user("agent01")!!).also {
        listOf("token" to it.accessToken, "refresh_token" to it.refreshToken, "socope" to it.scope, "overDueTime" to overDueTime)
            .forEach { (k, v) -> SpHelper.saveValue(k, v) }
    }

    private fun next(): Intent {
        assertTrue(AndroidHost.settle { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun anOptionalUpdateWaitsForResumeThenLaterLeadsToTheAdScreenAndTheH5Packages() {
        server.state.version.apply { phoneVersion = "1.1.0"; state = "0" }
        // The second project's md5 is overwritten, and the end of the test expects only the first
        // package to be kept.
        server.state.version.projectList[1].projectH5Md5 = "0".repeat(32)
        // Created and started but not resumed, so the version answer arrives before the screen is
        // in front.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).create().start()
        assertTrue(AndroidHost.settle { server.requests.any { it.endpoint == "appsetting/updatePhoneVersion" } })
        AndroidHost.settle(1)
        // A second after the version response, still nothing is started; the dialog waits for
        // resume.
        assertNull(shadowOf(app).peekNextStartedActivity())

        splash.resume().visible()
        // The update dialog is an activity of its own, launched from its intent so that its texts
        // can be read.
        val dialog = AndroidHost.launch(next())
        assertEquals(listOf("发现新版本V1.1.0", "1. 优化登录体验\n2. 修复已知问题", "以后再说", "立即升级"),
            listOf(R.id.tv_update_title, R.id.tv_update_content, R.id.btn_update_cancel, R.id.btn_update_sure)
                .map { dialog.findViewById<TextView>(it).text.toString() })
        dialog.findViewById<View>(R.id.btn_update_cancel).performClick()
        // Later starts nothing directly; the ad screen follows only after settling.
        assertNull(shadowOf(app).peekNextStartedActivity())
        val ad = next()
        assertEquals(AdActivity::class.java.name, ad.component?.className)
        assertEquals("class_login", ad.getStringExtra("class_type"))
        assertEquals("splash_spring", (ad.getSerializableExtra("data") as AdvertisingBean).advertisementInfoId)
        assertTrue(UenOneKeyLoginManager.isAvailable)

        val h5 = File(app.filesDir, "zhuduan/webviewinfo")
        // Waits until the first package's md5 is stored and the mall-h5 zip has been requested,
        // then two more seconds for unpacking and the outcome of the second package.
        assertTrue(AndroidHost.settle { SpHelper.getString("wfm-hybrid-h5").isNotEmpty() &&
            server.requests.any { it.path.endsWith("mall-h5.zip") } })
        AndroidHost.settle(2)
        assertEquals(server.state.version.projectList[0].projectH5Md5, SpHelper.getString("wfm-hybrid-h5"))
        // The unpacked index.html in the files dir matches the one StubServer serves from
        // stubs/server/h5.
        assertEquals(File("stubs/server/h5/wfm-hybrid-h5/index.html").readText(), File(h5, "wfm-hybrid-h5/index.html").readText())
        assertEquals("", SpHelper.getString("mall-h5"))
        assertFalse(File(h5, "mall-h5").exists())
    }

    @Test
    fun aForcedUpdateDownloadsTheApkAndAFailedMd5CheckGoesOnToTheMainScreen() {
        // state 1 is the forced update, whose dialog hides the later button.
        server.state.version.apply { phoneVersion = "1.1.0"; state = "1" }
        // A token that expires an hour from now, so no refresh is expected on this start.
        signIn(System.currentTimeMillis() / 1000 + 3600)
        AndroidHost.launch(launcher)
        val dialog = AndroidHost.launch(next())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_update_cancel).visibility)
        dialog.findViewById<View>(R.id.btn_update_sure).performClick()

        val ad = next()
        assertEquals("class_main", ad.getStringExtra("class_type"))
        // The APK is saved in the external apk dir under the version's name with StubServer's
        // bytes; even so, the test name says its md5 check fails and the chain goes on to the
        // main-screen ad.
        assertArrayEquals(server.state.files["app/wfm.apk"], File(app.getExternalFilesDir("apk"), "wfm_1.1.0.apk").readBytes())
        assertFalse(server.requests.any { it.endpoint == "agent/auth/refreshToken" })
    }

    @Test
    fun anExpiredTokenIsRefreshedAndARefusedRefreshLeadsToLogin() {
        // An expiry of 1 makes the stored token count as expired, so startup refreshes it before
        // routing to the main screen.
        val old = signIn(1)
        AndroidHost.launch(launcher)
        assertEquals("class_main", next().getStringExtra("class_type"))
        assertNotEquals(old.accessToken, SpHelper.getString("token"))
        // The new token belongs to the same user on StubServer.
        assertEquals("10001", server.state.userOfToken(SpHelper.getString("token"))?.userId)

        // The old refresh token is put back with an expired time; the test name calls this refresh
        // refused, and startup then goes to LoginActivity.
        SpHelper.saveValue("refresh_token", old.refreshToken)
        SpHelper.saveValue("overDueTime", 1L)
        AndroidHost.launch(launcher)
        assertEquals(LoginActivity::class.java.name, next().component?.className)
    }
}
