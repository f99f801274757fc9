/*
 * Robolectric tests of the JavaScript interface that the web screen registers as android, calling
 * its methods directly as a page would. The fields build and set up a new WfmWebviewActivity for
 * each test and keep the controller for pause, resume and destroy. Results are read from the
 * application's started activities, the WebView shadow, toasts, EventBus and the JSON strings the
 * methods return.
 */
package com.xs.wfm.webview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.KeyEvent
import com.xs.template.bean.WebEvent
import com.xs.stub.StubServer
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.ui.login.Ui
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import com.xscashier.zs.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(WfmWebviewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WfmWebviewActivity::class.java).putExtra("url", "https://localhost/wfm-hybrid-h5/portal/#/home")).setup()
    private val page = controller.get()
    private val web = AndroidHost.webViewIn(page.findViewById(R.id.llContainer))!!
    private val bridge = shadowOf(web).getJavascriptInterface("android") as WfmAndroidInterface

    /**
     * Pops the next activity the application started, or null if there is none, so each check
     * consumes exactly one start.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    @Test
    fun jumpToNativeOpensTheNativeScreenForEachId() {
        bridge.jumpToNative("""{"id":"1001"}""")
        next().let { assertEquals(MainCoreActivity::class.java.name, it.component?.className); assertEquals(0, it.getIntExtra("page", -1)) }
        bridge.jumpToNative("""{"id":"1004"}""")
        next().let { // a new main screen, on the mine tab
            assertEquals(3, it.getIntExtra("page", -1))
            assertEquals(ActivityInfo.LAUNCH_MULTIPLE, app.packageManager.getActivityInfo(it.component!!, 0).launchMode)
        }
        // For 2006, type P with status 01 shows info for shop 88 as shop type T, and the numeric
        // shopId arrives as the string 88; type A with status 02 shows the init form as shop type
        // P.
        bridge.jumpToNative("""{"id":"2006","type":"P","status":"01","shopId":88}""")
        next().let {
            assertEquals(BusinessInformationActivity::class.java.name, it.component?.className)
            assertEquals(listOf("show_info", "88", "T"), listOf("show_type", "shop_id", "shop_type").map { k -> it.getStringExtra(k) })
        }
        bridge.jumpToNative("""{"id":"2006","type":"A","status":"02","shopId":"9"}""")
        next().let { assertEquals(listOf("show_init", "P"), listOf(it.getStringExtra("show_type"), it.getStringExtra("shop_type"))) }
        // 2007 without a type only toasts that no merchant type was found; an unknown id returns
        // an empty string and starts nothing.
        bridge.jumpToNative("""{"id":"2007","shopId":"9"}""")
        assertEquals("未获取到商户类型", ShadowToast.getTextOfLatestToast())
        assertEquals("", bridge.jumpToNative("""{"id":"7777"}"""))
        assertNull(next())
    }

    @Test
    fun infoCallsAnswerWithTheSignedInUser() {
        // Logs in against a local server so that the saved token and app config hold a signed-in
        // user before the bridge is asked; the finally block tears down even when a step fails.
        val server = StubServer().start()
        try {
            AndroidHost.bindServices()
            assertEquals(MainCoreActivity::class.java.name, Ui.passwordLogin("13800000001", "Abc123456"))
            XsConstant.AppConfig.userName = null // an earlier test's user
            AndroidHost.launch(Intent(app, MainCoreActivity::class.java)) // home fetches the user's profile
            AndroidHost.settle { XsConstant.AppConfig.userName != null }
        } finally {
            AndroidHost.closeAll()
            server.shutdown()
        }
        // Each info call returns a JSON string with its data under address: the token as saved,
        // the user id, name and phone, and the client type.
        assertEquals(SpHelper.getString("token"), JSONObject(bridge.getAppTokenJson()).getJSONObject("address").getString("token"))
        val user = JSONObject(bridge.getUserInfo()).getJSONObject("address")
        assertEquals(listOf("10001", "13800000001", "13800000001"), listOf("userId", "userName", "userPhone").map { user.getString(it) })
        assertEquals("Android", JSONObject(bridge.getClientInfo()).getJSONObject("address").getString("clientType"))
        assertEquals("13800000001", bridge.getUserName())
        // A null city is answered as an empty string.
        XsConstant.AppConfig.mLocation.setCity(null)
        assertEquals("", bridge.getCity())
    }

    @Test
    fun pageCallsDriveTheScreen() {
        // haveNavTitle given as the string true becomes the boolean show_title_bar extra, and the
        // title travels as SHOW_TITLE_CONTENT.
        bridge.openNativeWeb("""{"title":"规则","url":"https://localhost/rule","haveNavTitle":"true"}""")
        next().let {
            assertEquals(WfmWebviewActivity::class.java.name, it.component?.className)
            assertTrue(it.getBooleanExtra("show_title_bar", false))
            assertEquals(listOf("https://localhost/rule", "规则"), listOf(it.getStringExtra("url"), it.getStringExtra("SHOW_TITLE_CONTENT")))
        }
        // After isOpenXSFPay, the next resume evaluates orderPayStatusCallback() in the page.
        bridge.isOpenXSFPay()
        controller.pause().resume()
        assertTrue(AndroidHost.settle(2) { shadowOf(web).lastEvaluatedJavascript == "orderPayStatusCallback()" })
        // With gestures disabled, the back key is consumed without going back even though the
        // WebView could go back; enableGes restores history navigation.
        bridge.disableGes()
        shadowOf(web).setCanGoBack(true)
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(0, shadowOf(web).goBackInvocations)
        bridge.enableGes()
        page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(web).goBackInvocations)
        // Sharing by wx with no such client installed ends in the install-client toast.
        bridge.shareForH5("""{"type":"wx","src":""}""")
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast())
        // enterActivity posts one HuoDongEntered event, caught by a listener registered only
        // around the call, and finishes the screen.
        val entered = mutableListOf<HuoDongEntered>()
        val listener = object { @Subscribe fun on(e: HuoDongEntered) { entered += e } }
        EventBus.getDefault().register(listener)
        bridge.enterActivity("3")
        EventBus.getDefault().unregister(listener)
        assertEquals(1, entered.size)
        assertTrue(page.isFinishing)
    }

    @Test
    fun bridgeClearsCacheOnTheUiThreadAndLeavesEventBusWithThePage() {
        // JavaScript interface calls arrive on a background thread, so this call runs on one too;
        // the cache is seen as cleared only after the main looper settles.
        Thread { bridge.clearWebViewCache() }.apply { start(); join() }
        assertTrue(AndroidHost.settle(2) { shadowOf(web).wasClearCacheCalled() })
        // The WebEvent(1) post reloads the WebView at once, which shows the bridge is subscribed
        // while the page lives; destroying the activity unregisters it.
        EventBus.getDefault().post(WebEvent(1))
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertTrue(EventBus.getDefault().isRegistered(bridge))
        bridge.goBack()
        controller.destroy()
        assertFalse(EventBus.getDefault().isRegistered(bridge))
    }
}
