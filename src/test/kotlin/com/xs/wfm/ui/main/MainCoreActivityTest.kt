/*
 * Tests MainCoreActivity's four bottom tabs: switching pages, which tabs each user and switch
 * value show, reload on a quick second tap, back-key handling inside the web tabs, return to login
 * when the token is rejected, and keeping its pages through destruction and recreation. A tab
 * counts as selected when its label's text color is white, and as shown when the label's parent is
 * visible. The companion's openMain builds the main Intent with optional int extras and is used by
 * other test classes too.
 */
package com.xs.wfm.ui.main

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.xs.stub.StubServer
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.main.WebTabsTest.Companion.tab
import com.xs.wfm.ui.main.WebTabsTest.Companion.webView
import com.xs.wfm.ui.main.fragment.DataCenterFragment
import com.xs.wfm.ui.main.fragment.HomeDataFragment
import com.xs.wfm.ui.main.fragment.HomeFragmentV2
import com.xs.wfm.ui.main.fragment.ShopMallFragment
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainCoreActivityTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        server.shutdown()
        AndroidHost.closeAll()
        // mallShowSwitch is static app state set by one test; resetting it stops the hidden shop
        // from leaking into later tests.
        XsConstant.AppConfig.mallShowSwitch = null
    }

    @Test
    fun theTabsSwitchPagesAndLooksAndThePageExtraOpensOne() {
        signIn(server, "13800000001")
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(0 to "首页", pager.currentItem to selectedTab(main))
        // Each tab's layout id is paired with its pager index and the label expected to be
        // selected.
        listOf(R.id.ll_mine_main to (3 to "我的"), R.id.ll_data_main to (2 to "数据"), R.id.ll_shop_main to (1 to "商城"),
            R.id.ll_home_main to (0 to "首页")).forEach { (tab, page) ->
            main.findViewById<View>(tab).performClick()
            assertEquals(page, pager.currentItem to selectedTab(main))
        }
        // A page extra of 3 opens the screen directly on 我的.
        assertEquals(3 to "我的", openMain("page" to 3).let { it.findViewById<ViewPager>(R.id.viewPager).currentItem to selectedTab(it) })
    }

    @Test
    fun aSalesmanSeesHomeAndMineAndSwitchTwoHidesOnlyTheShop() {
        signIn(server, "13800000002")
        assertEquals(listOf("首页", "我的"), shownTabs(openMain()))
        signIn(server, "13800000001")
        // Switch value 2 hides only the shop tab for the agent.
        XsConstant.AppConfig.mallShowSwitch = "2"
        assertEquals(listOf("首页", "数据", "我的"), shownTabs(openMain()))
    }

    @Test
    fun aQuickSecondTapReloadsThatWebTabAndBackGoesBackInItFirst() {
        signIn(server, "13800000001")
        val main = openMain()
        val shop = main.tab<ShopMallFragment>().webView()
        val data = main.tab<DataCenterFragment>().webView()
        // The first tap moves from home to the shop; the quick second one reloads the shop's
        // WebView and shows the progress wheel.
        repeat(2) { main.findViewById<View>(R.id.ll_shop_main).performClick() }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progressWheel).visibility)
        assertEquals(1 to 0, shadowOf(shop).reloadInvocations to shadowOf(data).reloadInvocations)
        main.findViewById<View>(R.id.ll_data_main).performClick()
        // The tap before the sleep switches to data; after 600 ms the next tap no longer counts as
        // quick and reloads nothing, while the third, right after it, reloads data.
        Thread.sleep(600)
        main.findViewById<View>(R.id.ll_data_main).performClick()
        assertEquals(0, shadowOf(data).reloadInvocations)
        main.findViewById<View>(R.id.ll_data_main).performClick()
        assertEquals(1 to 1, shadowOf(shop).reloadInvocations to shadowOf(data).reloadInvocations)

        // With history in both WebViews, back goes back in the current tab's WebView and onKeyDown
        // returns true.
        shadowOf(shop).setCanGoBack(true)
        shadowOf(data).setCanGoBack(true)
        main.findViewById<View>(R.id.ll_shop_main).performClick()
        assertTrue(back(main))
        main.findViewById<View>(R.id.ll_data_main).performClick()
        assertTrue(back(main))
        assertEquals(1 to 1, shadowOf(shop).goBackInvocations to shadowOf(data).goBackInvocations)
        // With no history left, the first back only shows the exit toast, and the second one
        // finishes the activity.
        shadowOf(data).setCanGoBack(false)
        back(main)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRejectedTokenSendsTheUserBackToLogin() {
        signIn(server, "13800000001")
        // Clearing the stub's tokens makes the signed-in token be rejected.
        server.state.tokens.clear()
        openMain()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(AndroidHost.settle { app.peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
        // The stored token is emptied and a re-login toast is shown.
        assertEquals("" to true, SpHelper.getString("token") to ShadowToast.showedToast("请重新登录"))
    }

    @Test
    fun leavingTheMainScreenBeforeItsRepliesComeAndRecreatingItKeepItsPages() {
        signIn(server, "13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java)
        // The activity is fully destroyed inside the lock. At least three home-count requests must
        // still reach the server, and handling their replies must raise no crash.
        synchronized(server.state) { AndroidHost.start<MainCoreActivity>(intent).pause().stop().destroy() } // the replies wait
        assertEquals(listOf<Throwable>(), AndroidHost.crashesIn {
            assertTrue(AndroidHost.settle { server.requests.count { it.endpoint == "agentCount/queryHomeCount" } >= 3 })
            AndroidHost.settle(2)
        })

        val main = AndroidHost.start<MainCoreActivity>(intent)
        AndroidHost.settle(2)
        // After a recreate the home tab again holds exactly two cards, with positions 0 and 1, and
        // both must load non-zero figures.
        main.recreate()
        val cards = main.get().tab<HomeFragmentV2>().childFragmentManager.fragments.filterIsInstance<HomeDataFragment>()
        assertEquals(listOf(0, 1), cards.map { it.requireArguments().getInt("position") }.sorted())
        assertTrue(AndroidHost.settle { cards.all { it.requireView().findViewById<TextView>(R.id.totalTrading).text != "0.00" } })
    }

    /**
     * Sends the back key through onKeyDown; its return value tells whether the key was handled.
     */
    private fun back(main: MainCoreActivity) = main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    /**
     * Label ids in pager order: home 0, shop 1, data 2, mine 3.
     */
    private val tabs = listOf(R.id.tv_home_main, R.id.tv_shop_main, R.id.tv_data_main, R.id.tv_mine_main)

    /**
     * single fails unless exactly one label is white.
     */
    private fun selectedTab(main: MainCoreActivity) =
        tabs.map { main.findViewById<TextView>(it) }.single { it.currentTextColor == main.getColor(R.color.white) }.text.toString()

    private fun shownTabs(main: MainCoreActivity) =
        tabs.map { main.findViewById<TextView>(it) }.filter { (it.parent as View).visibility == View.VISIBLE }.map { it.text.toString() }

    companion object {
        /** Opens the main screen as LoginViewModel.fetch and WfmAndroidInterface do. */
        fun openMain(vararg extras: Pair<String, Int>): MainCoreActivity {
            val intent = Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java)
            extras.forEach { (k, v) -> intent.putExtra(k, v) }
            return AndroidHost.launch(intent) as MainCoreActivity
        }
    }
}
