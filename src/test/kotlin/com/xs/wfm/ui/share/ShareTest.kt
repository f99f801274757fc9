/*
 * Tests sharing from the web page's JavaScript bridge to WeChat and QQ, as well as the daily-share
 * screen and PosterViewModel's bind query. ShadowWxApi stands in for the WeChat SDK's API class:
 * sendReq records each request in a companion list and getWXAppSupportAPI returns a settable
 * level, so the tests read what would have gone to WeChat. That companion state is shared across
 * tests, so setUp clears the list and the WeChat test sets the level before each share. bridge()
 * opens WfmWebviewActivity on a share URL and takes the "android" interface from its WebView's
 * shadow, and png is a small PNG sent as a base64 data URL.
 */
package com.xs.wfm.ui.share

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.ui.bill.WalletHost
import com.xs.wfm.webview.WfmAndroidInterface
import com.xs.wfm.webview.WfmWebviewActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** The WeChat app is not here: its SDK's hand-off (sendReq) is recorded, and the API level WeChat would report is set. */
@Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
class ShadowWxApi {
    /**
     * Returns true, since adding to a MutableList always does.
     */
    @Implementation
    fun sendReq(req: BaseReq): Boolean = sent.add(req)

    @Implementation
    fun getWXAppSupportAPI(): Int = supportApi

    companion object {
        val sent = mutableListOf<BaseReq>()
        /**
         * Not reset in setUp; only the WeChat test reads it, and it sets the value first.
         */
        var supportApi = 0
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowWxApi::class], instrumentedPackages = ["com.tencent.mm.opensdk"])
class ShareTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        ShadowWxApi.sent.clear()
        AndroidHost.clearFileProviderRoots()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aPageSharesAnImageToWeChatOnceItIsInstalled() {
        val bridge = bridge()
        val json = """{"type":"wx","title":"新品上架","subtitle":"快来看","src":"$png"}"""

        // Without the WeChat package installed, the bridge only shows a toast and sends nothing.
        bridge.shareForH5(json)
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowWxApi.sent.isEmpty())

        // Installing a package under WeChat's name with a signature, and granting storage, lets
        // the second share go through.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            @Suppress("DEPRECATION") signatures = arrayOf(Signature("3082"))
        })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowWxApi.supportApi = 0x27000D00
        bridge.shareForH5(json)
        assertTrue(AndroidHost.settle { ShadowWxApi.sent.isNotEmpty() })
        val req = ShadowWxApi.sent.single() as SendMessageToWX.Req
        // The image goes to a chat session, titled and described from the page's JSON.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("新品上架" to "快来看", req.message.title to req.message.description)
        assertTrue((req.message.mediaObject as WXImageObject).imagePath.startsWith("content://"))

        ShadowWxApi.sent.clear()
        ShadowWxApi.supportApi = 0x21000001 // an older WeChat gets the saved file's path
        bridge.shareForH5(json)
        assertTrue(AndroidHost.settle { ShadowWxApi.sent.isNotEmpty() })
        // The older level gets a plain file path that exists on disk.
        assertTrue(java.io.File(((ShadowWxApi.sent.single() as SendMessageToWX.Req).message.mediaObject as WXImageObject).imagePath).isFile)
    }

    @Test
    fun qqGetsTheTextAndTheDailySharePagesOpenEachOther() {
        signIn(server)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The QQ share starts QQ's JumpActivity with the saved image as EXTRA_STREAM.
        bridge().sharePhotoQQ("""{"src":"$png"}""")
        val qq = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", qq.component?.className)
        val image = qq.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(app.contentResolver.openInputStream(image)!!.readBytes().isNotEmpty()) // the saved image (left open: closing fails on JDK 17)

        val daily = AndroidHost.launch(Intent(app, DailyShareActivity::class.java)) as DailyShareActivity

        val tabs = daily.findViewById<TabLayout>(R.id.tabLayout)
        // Selecting the third tab sets the screen's type to "2", and the grid then holds 10
        // posters.
        tabs.getTabAt(2)!!.select()
        assertEquals("2", daily.type)
        val grid = daily.findViewById<RecyclerView>(R.id.rv_poster_icon)
        assertEquals(10, grid.adapter!!.itemCount)
        // Robolectric lays nothing out by itself; measuring and placing the grid and the refresh
        // layout gives them children and a size to drag.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        val refresh = daily.findViewById<View>(R.id.smart_refresh).apply { measure(0, 0); layout(0, 0, 1080, 20000) }
        WalletHost.drag(refresh, -600f) // load more: its spinner stops
        // Reads SmartRefreshLayout's private loading flag, which must be false once the load has
        // finished.
        assertFalse(SmartRefreshLayout::class.java.getDeclaredField("loading").apply { isAccessible = true }.getBoolean(refresh))
        grid.getChildAt(0).performClick()
        assertEquals(ShareDetailsActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The title bar's right text opens the collection screen.
        daily.findViewById<TextView>(R.id.template_title_right).performClick()
        assertEquals(MyCollectionActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // Starting from an empty list lets the wait tell a real non-empty answer apart.
        var binds: List<TerminalBindBean>? = emptyList()
        PosterViewModel().devBindRecQuery(ShopIdRequest("880001")) { binds = it }
        assertTrue(AndroidHost.settle { binds?.isNotEmpty() == true })
        assertEquals(listOf("XS20240305002", "XS20240301001"), binds!!.map { it.sn })
        PosterViewModel().devBindRecQuery(ShopIdRequest("")) { binds = it }
        // A blank shop id makes the callback receive null.
        assertTrue(AndroidHost.settle { binds == null })
    }

    private val png = ByteArrayOutputStream().also { Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        .let { "data:image/png;base64," + Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP) }

    private fun bridge() = AndroidHost.launch(Intent(app, WfmWebviewActivity::class.java).putExtra("url", "https://localhost/wfm-hybrid-h5/portal/#/dailyShare/share"))
        .let { shadowOf(AndroidHost.webViewIn(it.window.decorView)).getJavascriptInterface("android") as WfmAndroidInterface }
}
