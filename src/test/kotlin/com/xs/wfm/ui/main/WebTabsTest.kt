/*
 * Tests the shop and data-centre web tabs of the main screen. It checks the URL each loads, the
 * JavaScript bridge registered as "android", how the WebViewClient handles pay, phone and page
 * links, back-key handling, and bridge calls that hide the bottom bar or the status-bar padding.
 * Robolectric's WebView shadow records loads, reloads, back presses and evaluated JavaScript, and
 * the assertions read those. The companion's helpers are shared with PayTest: openMain signs in
 * and starts MainCoreActivity on a tab, tab finds a fragment by type, and webView finds its
 * WebView.
 */
package com.xs.wfm.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.xs.stub.StubServer
import com.xs.template.config.AppConfig
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.main.fragment.DataCenterFragment
import com.xs.wfm.ui.main.fragment.ShopMallFragment
import com.xs.wfm.webview.WfmAndroidInterfaceDataCenter
import com.xs.wfm.webview.WfmAndroidInterfaceFragment
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WebTabsTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theShopTabLoadsTheStoreWithItsBridgeAndHandsPayLinksOn() {
        val main = openMain(server, 1)
        val shop = main.get().tab<ShopMallFragment>()
        val web = shop.webView()
        val url = shadowOf(web).lastLoadedUrl
        // The store URL must carry the encoded token and an appId; the appId value itself is not
        // pinned, only the trailing platfrom pair.
        assertTrue(url, url.startsWith(H5UrlRouter.url(UrlEnum.TERMINAL_STORE) + "?authorization=" + Uri.encode(AppConfig.accessToken) + "&appId="))
        assertTrue(url, url.endsWith("&platfrom=hkyzs"))
        assertTrue(web.settings.userAgentString.endsWith(" weifumao wfmasst"))
        val bridge = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterfaceFragment
        val client = shadowOf(web).webViewClient

        // The pay scheme is consumed (true) and passed on as an ACTION_VIEW intent, while an
        // ordinary page URL loads in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "xsfpay://xsf/pay?orderNo=1"))
        assertEquals(Intent.ACTION_VIEW to "xsfpay://xsf/pay?orderNo=1", shadowOf(app).nextStartedActivity.let { it.action to it.dataString })
        val orders = H5UrlRouter.url(UrlEnum.MINE_ORDER_LIST)
        client.shouldOverrideUrlLoading(web, orders)
        assertEquals(orders, shadowOf(web).lastLoadedUrl)
        // With history to go back to, the back key moves the WebView back once and is reported as
        // handled.
        shadowOf(web).setCanGoBack(true)
        assertEquals(true, shop.onFragmentKeyDown(KeyEvent.KEYCODE_BACK, null))
        assertEquals(1, shadowOf(web).goBackInvocations)

        val bottom = main.get().findViewById<View>(R.id.ll_bottom_home)
        // hideBottom reads "hidden" from JSON. The bar only has to be not VISIBLE when hidden, and
        // VISIBLE again when false. idle runs the posted view change.
        bridge.hideBottom("""{"hidden":true}""")
        idle()
        assertNotEquals(View.VISIBLE, bottom.visibility)
        bridge.hideBottom("""{"hidden":false}""")
        idle()
        assertEquals(View.VISIBLE, bottom.visibility)

        val root = shop.requireView().findViewById<View>(R.id.rootLayout)
        // The original top padding is kept so that hide:false can be checked to restore it after
        // hide:true zeroed it.
        val statusBar = root.paddingTop
        bridge.hideStatusForH5("""{"hide":true}""")
        idle()
        assertEquals(0, root.paddingTop)
        bridge.hideStatusForH5("""{"hide":false}""")
        idle()
        assertEquals(statusBar, root.paddingTop)

        // Once a pay flow is marked open, pausing and resuming the activity makes the tab call
        // orderPayStatusCallback on the page.
        bridge.isOpenXSFPay()
        main.pause().resume()
        idle()
        assertEquals("orderPayStatusCallback()", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun theDataTabLoadsTheDataCentreDialsAndReloads() {
        val main = openMain(server, 2)
        val data = main.get().tab<DataCenterFragment>()
        val web = data.webView()
        assertEquals(H5UrlRouter.url(UrlEnum.DATA_CENTER), shadowOf(web).lastLoadedUrl)
        assertTrue(shadowOf(web).getJavascriptInterface("android") is WfmAndroidInterfaceDataCenter)
        val bridge = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterfaceDataCenter

        // tel links are consumed and passed on as an ACTION_VIEW intent.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "tel:4001234567"))
        assertEquals(Intent.ACTION_VIEW to "tel:4001234567", shadowOf(app).nextStartedActivity.let { it.action to it.dataString })
        // reload on the fragment reloads its WebView exactly once.
        data.reload()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // nothing to go back to: the key is left to the activity
        assertEquals(false, data.onFragmentKeyDown(KeyEvent.KEYCODE_BACK, null))

        bridge.hideBottom("""{"hidden":true}""")
        idle()
        assertNotEquals(View.VISIBLE, main.get().findViewById<View>(R.id.ll_bottom_home).visibility)
        // a page that leaves out "hide" keeps the status-bar padding
        val root = data.requireView().findViewById<View>(R.id.rootLayout)
        val statusBar = root.paddingTop
        bridge.hideStatusForH5("{}")
        idle()
        assertEquals(statusBar, root.paddingTop)
    }

    @Test
    fun payAndPhoneLinksThatNoAppOpensLeaveBothTabsAsTheyAre() {
        val main = openMain(server, 1).get()
        // From here startActivity throws when no activity resolves the intent; both clients must
        // still consume the links, and the main activity must not finish.
        shadowOf(app).checkActivities(true)
        listOf(main.tab<ShopMallFragment>().webView(), main.tab<DataCenterFragment>().webView()).forEach { web ->
            listOf("xsfpay://xsf/pay?orderNo=1", "tel:4001234567").forEach {
                // Each link goes through AndroidHost.request instead of a bare string.
                assertTrue(it, shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AndroidHost.request(it)))
            }
        }
        assertFalse(main.isFinishing)
    }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** Opens the main screen on tab [page], signed in as an agent the way the app is after login. */
        fun openMain(server: StubServer, page: Int): ActivityController<MainCoreActivity> {
            AndroidHost.signIn(server)
            // The page extra picks the start tab: 1 is the shop and 2 the data centre in these
            // tests. The controller is returned so that tests can pause and resume.
            return AndroidHost.start(Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java).putExtra("page", page))
        }

        /**
         * first() throws if no fragment of that type has been added.
         */
        inline fun <reified T : Fragment> MainCoreActivity.tab(): T = supportFragmentManager.fragments.filterIsInstance<T>().first()

        /**
         * Fails the test at once if the fragment's view holds no WebView.
         */
        fun Fragment.webView(): WebView = AndroidHost.webViewIn(requireView()) ?: error("no WebView")
    }
}
