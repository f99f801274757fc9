/*
 * Tests the about screen and the gate screen it leads to. about launches IntroduceActivity and
 * waits until the version-check request reaches the stub, so the red dot and version row reflect
 * the stub's version state. The first test compares the current version with a newer one set on
 * the stub. The second starts the gate with nothing installed. It then registers an installed
 * package and a browser with Robolectric's package manager and resumes the gate, so that it
 * relabels its rows and opens the app or a browser chooser.
 */
package com.xs.wfm.ui.main.userinfo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import update.UpdateAppActivity

@RunWith(RobolectricTestRunner::class)
class IntroduceTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
        // Every test here runs signed in as this agent.
        signIn(server, "agent01")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun about() = AndroidHost.launch(Intent(app, IntroduceActivity::class.java)).also {
        // Waits for the version request itself; the following settle lets its answer reach the
        // views.
        assertTrue(AndroidHost.settle { server.requests.any { r -> r.endpoint == "appsetting/updatePhoneVersion" } })
        AndroidHost.settle(1)
    }

    @Test
    fun aboutChecksTheVersionAndOpensTheQualificationAndTheGate() {
        val current = about()
        assertEquals(View.GONE, current.findViewById<View>(R.id.v_red_dot).visibility)
        current.findViewById<View>(R.id.rl_version_update).performClick()
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast())
        current.findViewById<View>(R.id.rl_qualification_certificate).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(WfmWebviewActivity::class.java.name, page.component?.className)
        assertEquals(H5UrlRouter.url(UrlEnum.QUA_LIFICATION_CER), page.getStringExtra("url"))
        current.findViewById<View>(R.id.rl_arbitrary_gate).performClick()
        assertEquals(ArbitraryGateActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // Setting phoneVersion on the stub makes the next about screen show the red dot and this
        // version, and tapping the row then opens UpdateAppActivity.
        server.state.version.phoneVersion = "1.2.0"
        val newer = about()
        assertEquals(View.VISIBLE, newer.findViewById<View>(R.id.v_red_dot).visibility)
        assertEquals("1.2.0", newer.findViewById<TextView>(R.id.tv_version_update).text.toString())
        newer.findViewById<View>(R.id.rl_version_update).performClick()
        assertEquals(UpdateAppActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun theGateOpensInstalledAppsAndOtherwiseTheirDownloads() {
        val gate = Robolectric.buildActivity(ArbitraryGateActivity::class.java, Intent(app, ArbitraryGateActivity::class.java)).setup()
        fun label(id: Int) = gate.get().findViewById<TextView>(id).text.toString()
        fun open(id: Int) = gate.get().findViewById<View>(id).performClick().let { shadowOf(app).nextStartedActivity }
        // With neither app installed, both rows show the download label.
        assertEquals(listOf("下载", "下载"), listOf(label(R.id.tv_rym_hky), label(R.id.tv_rym_xsf)))
        // The first row opens a page whose url extra is its download link. The second starts
        // nothing and shows a toast, because no browser resolves its link yet.
        assertEquals(H5UrlRouter.downloadHkf, open(R.id.rl_rym_hky).getStringExtra("url"))
        assertEquals(null, open(R.id.rl_rym_xsf))
        assertEquals("链接错误或无浏览器", ShadowToast.getTextOfLatestToast())

        // Installs the first app with a launcher activity, and registers a browser for the second
        // app's download URL.
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = ArbitraryGateActivity.HKY })
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ArbitraryGateActivity.HKY),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = ArbitraryGateActivity.HKY; name = "com.xscashier.mer.Main" } })
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(H5UrlRouter.downloadXsf)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.browser"; name = "Browser" } })
        // Pausing and resuming makes the gate check the packages again, so the first row now shows
        // the open label.
        gate.pause().resume()
        assertEquals(listOf("打开", "下载"), listOf(label(R.id.tv_rym_hky), label(R.id.tv_rym_xsf)))
        AndroidHost.settle(1)
        assertEquals(ArbitraryGateActivity.HKY, open(R.id.rl_rym_hky).component?.packageName)
        // With a browser available, the download is offered through a chooser that carries a
        // title.
        val chooser = open(R.id.rl_rym_xsf)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("请选择浏览器", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
    }
}
