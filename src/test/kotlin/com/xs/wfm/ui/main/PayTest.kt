/*
 * Checks the Alipay path from the shop tab's JavaScript bridge. gotoAliPay gets an order string,
 * and with no way to pay the SDK answers with a failure. The tab then shows a failure toast and
 * calls the page's orderPayStatusCallback. Afterwards a message with resultStatus "9000" is handed
 * to the fragment's handler directly, to check the success toast without going through the SDK.
 */
package com.xs.wfm.ui.main

import android.os.Looper
import android.os.Message
import com.xs.stub.StubServer
import com.xs.wfm.AndroidHost
import com.xs.wfm.ui.main.WebTabsTest.Companion.openMain
import com.xs.wfm.ui.main.WebTabsTest.Companion.tab
import com.xs.wfm.ui.main.WebTabsTest.Companion.webView
import com.xs.wfm.ui.main.fragment.ShopMallFragment
import com.xs.wfm.webview.SDK_PAY_FLAG
import com.xs.wfm.webview.WfmAndroidInterfaceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aliPayRunsOffTheMainThreadAndThePageHearsTheResult() {
        // Alipay's SDK answers here, with no Alipay app and no way to pay: the order stays unpaid
        val shop = openMain(server, 1).get().tab<ShopMallFragment>()
        val web = shop.webView()
        val bridge = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterfaceFragment

        bridge.gotoAliPay("""{"orderStr":"app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22T1%22%7D&sign=x"}""")
        // The SDK answers off the main thread, so the test waits for any toast before checking its
        // text.
        assertTrue(AndroidHost.settle(60) { ShadowToast.getTextOfLatestToast() != null })
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertEquals("orderPayStatusCallback()", shadowOf(web).lastEvaluatedJavascript)

        // The handler is called directly; idle runs anything it posts before the toast is read.
        shop.mHandler.handleMessage(Message.obtain().apply { what = SDK_PAY_FLAG; obj = mapOf("resultStatus" to "9000") })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
    }
}
