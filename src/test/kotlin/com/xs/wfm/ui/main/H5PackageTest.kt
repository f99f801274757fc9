/*
 * Tests how the app fetches its H5 zip packages, checks them by MD5, unpacks them and serves their
 * files to the tab WebViews. serve puts a zip among the stub server's files and points the
 * package's version record at it, with either the zip's real MD5 or a given one, so each test
 * decides which packages pass the check. The outcome is read in three places: the unpacked files
 * under filesDir/zhuduan/webviewinfo, the MD5 stored per app name in SpHelper, and whether the
 * WebView client's shouldInterceptRequest returns a package file for an app URL.
 */
package com.xs.wfm.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import com.xs.stub.StubServer
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant.ConstantValue
import com.xs.wfm.ui.main.WebTabsTest.Companion.openMain
import com.xs.wfm.ui.main.WebTabsTest.Companion.tab
import com.xs.wfm.ui.main.WebTabsTest.Companion.webView
import com.xs.wfm.ui.main.fragment.DataCenterFragment
import com.xs.wfm.ui.main.fragment.ShopMallFragment
import com.xs.wfm.ui.setting.SettingNewActivity
import com.xs.wfm.util.webviewUtil.DownloadUtil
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class H5PackageTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Root of the unpacked packages, with one directory per app name.
     */
    private val info get() = File(app.filesDir, "zhuduan/webviewinfo")

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun clearingInSettingsFetchesEveryPackageAndKeepsOnlyTheOnesWhoseMd5Matches() {
        // wfm-hybrid-h5 carries its real MD5 and passes; mall-h5 is given a different MD5 and must
        // be rejected.
        val good = serve("wfm-hybrid-h5", zip("index.html" to "<html>wfm</html>", "app.js" to "var a=1"))
        serve("mall-h5", zip("index.html" to "<html>mall</html>"), md5 = "0123456789abcdef0123456789abcdef")
        // A leftover file and a stale stored MD5 for mall-h5, to check that both are cleared.
        File(info, "mall-h5/old.js").apply { parentFile!!.mkdirs(); writeText("old") }
        SpHelper.saveValue("mall-h5", "stale")

        signIn(server)
        // Clearing the cache in settings fetches every package listed in the version record again.
        AndroidHost.launch(Intent(app, SettingNewActivity::class.java)).findViewById<View>(R.id.rl_clear_cache).performClick()
        // The wait ends once the good package's MD5 is stored, mall-h5's download directory is
        // gone and its zip has been requested.
        assertTrue(AndroidHost.settle(30) {
            SpHelper.getString("wfm-hybrid-h5") == good && !File(app.filesDir, "zhuduan/webviewdownload/mall-h5").exists() &&
                server.requests.any { it.path.endsWith("/mall-h5.zip") }
        })

        assertEquals("var a=1", File(info, "wfm-hybrid-h5/app.js").readText())
        // The rejected package has its stored value emptied and its unpacked directory left
        // without files.
        assertEquals("", SpHelper.getString("mall-h5"))
        assertFalse(File(info, "mall-h5").listFiles().orEmpty().any())
        // Opening the main screen starts another fetch; the settle waits until the download util
        // is idle and wfm-hybrid-h5's zip has been requested twice in all.
        val main = openMain(server, 2).get()
        AndroidHost.settle { !DownloadUtil.getInstance().isDownload && server.requests.count { it.path.endsWith("/wfm-hybrid-h5.zip") } == 2 }
        val data = main.tab<DataCenterFragment>().webView()
        // The package's index.html is served as text/html for the promote-activity page.
        val page = data.intercept(H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY))!!
        assertEquals("<html>wfm</html>", page.data.reader().readText())
        assertEquals("text/html", page.mimeType)
        // A file requested under the page's path, before the #, is served from the package named
        // in the name query parameter.
        assertEquals("var a=1", data.intercept(H5UrlRouter.url(UrlEnum.DATA_CENTER).substringBefore("#") + "app.js?name=wfm-hybrid-h5")!!.data.reader().readText())
        // Nothing is intercepted for the shop's page, since mall-h5 was never unpacked.
        assertNull(main.tab<ShopMallFragment>().webView().intercept(H5UrlRouter.url(UrlEnum.TERMINAL_STORE).substringBefore("#") + "index.html"))
    }

    @Test
    fun theHomeTabFetchesTheSinglePackageAndReportsItsProgress() {
        val md5 = serve("wfm-hybrid-h5", zip("index.html" to "<html>home</html>"))
        // Only wfm-hybrid-h5 stays in the version list, so the home tab has just one package to
        // fetch.
        server.state.version.projectList.removeIf { it.appName != "wfm-hybrid-h5" }
        val heard = mutableListOf<String>()
        // Records each progress broadcast as action:percent, with -1 when the extra is missing.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard += intent.action + ":" + intent.getIntExtra(ConstantValue.DOWNLOAD_H5_PROGRESS_EXTRA, -1)
            }
        }, IntentFilter().apply {
            listOf(ConstantValue.DOWNLOAD_H5_PROGRESS_ACTION, ConstantValue.DOWNLOAD_H5_PROGRESS_REFRECH_ACTION).forEach(::addAction)
        }, Context.RECEIVER_NOT_EXPORTED)

        // The fetch starts with the main screen. The test waits until the last broadcast is the
        // refresh action, then checks that a progress of 100 was sent before it.
        val main = openMain(server, 0).get()
        assertTrue(AndroidHost.settle(30) { heard.lastOrNull()?.startsWith(ConstantValue.DOWNLOAD_H5_PROGRESS_REFRECH_ACTION) == true })
        assertTrue(heard.toString(), heard.contains(ConstantValue.DOWNLOAD_H5_PROGRESS_ACTION + ":100"))
        assertEquals(md5, SpHelper.getString("wfm-hybrid-h5"))
        val page = main.tab<DataCenterFragment>().webView().intercept(H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY))!!
        assertEquals("<html>home</html>", page.data.reader().readText())
    }

    @Test
    fun aPackageThatFailsItsCheckAtStartLeavesTheUnpackedOneInPlace() {
        // mall-h5 is served with an MD5 that does not match, while an older unpacked version and
        // its stored value are already in place.
        serve("mall-h5", zip("index.html" to "<html>new</html>"), md5 = "0123456789abcdef0123456789abcdef")
        server.state.version.projectList.removeIf { it.appName != "mall-h5" }
        File(info, "mall-h5/index.html").apply { parentFile!!.mkdirs(); writeText("<html>old</html>") }
        SpHelper.saveValue("mall-h5", "old")
        SpHelper.saveValue("privacy_agreement", false)

        // Launching from the package's launcher intent makes the check run on the app-start path.
        AndroidHost.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(AndroidHost.settle(30) { server.requests.any { it.path.endsWith("/mall-h5.zip") } })
        AndroidHost.finishDownloads()
        // After the failed check the download directory is removed, while the unpacked files and
        // the stored MD5 keep their old values.
        assertTrue(AndroidHost.settle { !File(app.filesDir, "zhuduan/webviewdownload/mall-h5").exists() })
        assertEquals("<html>old</html>", File(info, "mall-h5/index.html").readText())
        assertEquals("old", SpHelper.getString("mall-h5"))
    }

    /** Serves [zip] as [appName]'s package with [md5] in the version record; returns the zip's real MD5. */
    private fun serve(appName: String, zip: ByteArray, md5: String? = null): String {
        // Lower-case hex with two digits per byte, so 16 bytes become 32 characters.
        val real = MessageDigest.getInstance("MD5").digest(zip).joinToString("") { "%02x".format(it) }
        server.state.files["h5/$appName.zip"] = zip
        server.state.version.projectList.first { it.appName == appName }.apply {
            // The link's path ends in h5/<appName>.zip, the same key the bytes were stored under
            // above.
            projectH5Link = "https://{host}/static/h5/$appName.zip"
            projectH5Md5 = md5 ?: real
        }
        return real
    }

    /**
     * Each pair becomes an entry named by the first value and holding the second's bytes; use
     * closes the stream, so the zip's central directory is written before toByteArray.
     */
    private fun zip(vararg files: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { z -> files.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()) } }
    }.toByteArray()

    /**
     * Calls the client's shouldInterceptRequest directly; a null result means the request is not
     * answered from a package.
     */
    private fun WebView.intercept(url: String) = shadowOf(this).webViewClient.shouldInterceptRequest(this, AndroidHost.request(url))
}
