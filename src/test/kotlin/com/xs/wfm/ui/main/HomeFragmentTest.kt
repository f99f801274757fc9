/*
 * Checks the home tab and the more-menu screen for several users against a StubServer. It covers
 * which menu items appear and in what order, the today and month figure cards, posters, the ad and
 * notice dialogs, the message badge and notice strip, and where each tap leads. Each test signs
 * in, opens the screen and waits until the asynchronously loaded parts are present, then compares
 * texts and the next started Intent. opened consumes that Intent, so each tap that starts a screen
 * is matched by one opened call, in order. items, names and tap all read rows of rv_home, which
 * the home tab and the more grid both use.
 */
package com.xs.wfm.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xs.stub.HomeNotice
import com.xs.stub.StubServer
import com.xs.stub.home
import com.xs.template.utils.SpHelper
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.MainCoreActivityTest.Companion.openMain
import com.xs.wfm.ui.main.WebTabsTest.Companion.tab
import com.xs.wfm.ui.main.fragment.HomeDataFragment
import com.xs.wfm.ui.main.fragment.HomeFragmentV2
import com.xs.wfm.ui.main.fragment.MenuMoreActivity
import com.xs.wfm.ui.main.fragment.MessageDetailsActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.xscashier.zs.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Base of the URLs the stub serves, as expected in the url extras of web screens.
     */
    private val host get() = "https://localhost:${server.port}"

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() {
        server.shutdown()
        AndroidHost.closeAll()
    }

    @Test
    fun theHomeTabShowsMenusAdsPostersFiguresAndNotices() {
        signIn(server, "13800000001")
        val main = openMain()
        val home = main.tab<HomeFragmentV2>().requireView()
        // The two HomeDataFragment cards sorted by their position argument: 0 is today, 1 is the
        // month.
        val (today, month) = main.tab<HomeFragmentV2>().childFragmentManager.fragments.filterIsInstance<HomeDataFragment>()
            .sortedBy { it.requireArguments().getInt("position") }.map { it.requireView() }
        val posters = home.findViewById<RecyclerView>(R.id.rv_poster)
        // Waits for every async part at once: ten menu rows, two posters, both cards past 0.00,
        // the image and message dialogs, a badge of 2 and a notice text.
        assertTrue(AndroidHost.settle {
            names(home).size == 10 && posters.childCount == 2 && text(today, R.id.totalTrading) != "0.00" && text(month, R.id.totalTrading) != "0.00" && dialog(R.id.iv_image) != null &&
                dialog(R.id.tv_msg_title) != null && text(home, R.id.tv_message_count) == "2" && text(home, R.id.noticeContent) != ""
        })
        // Home shows the first nine menus followed by 更多.
        assertEquals(MENUS.take(9) + "更多", names(home))
        assertEquals(listOf("12,345.60", "86.42", "3", "1"), figures(today))
        // On the first day of a month the month card is expected to equal today's card, since both
        // cover the same single day.
        val monthly = LocalDate.now().dayOfMonth > 1
        assertEquals(if (monthly) listOf("32,345.60", "226.42", "5", "1") else figures(today), figures(month))
        assertEquals("系统升级通知", text(home, R.id.noticeContent))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.v_red_dot).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.commonBanner).visibility)
        // The daily-share list saved in SpHelper must include material M302, and the stub must
        // have recorded a push registration under 10001.
        assertTrue(SpHelper.getString("meirifenxiang_list").contains("M302"))
        assertTrue(server.home().jpush.containsKey("10001"))

        // The dialogs are handled in order: the image ad opens its page with a title bar and
        // title, the message dialog opens notice 501 of type 1, and then a bill dialog follows.
        dialog(R.id.iv_image)!!.findViewById<View>(R.id.iv_image).performClick()
        opened(WfmWebviewActivity::class.java, "$host/h5/activity/invoice").run {
            assertEquals(true to "开票有礼", getBooleanExtra("show_title_bar", false) to getStringExtra("SHOW_TITLE_CONTENT"))
        }
        dialog(R.id.tv_msg_title)!!.findViewById<View>(R.id.tv_check_details).performClick()
        assertEquals("501" to "1", opened(MessageDetailsActivity::class.java).let { it.getStringExtra("noticeId") to it.getStringExtra("noticeType") })
        // Idling the main looper lets the bill dialog be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val bill = dialog(R.id.tvDialogBillTitle)!!
        assertEquals("开票提醒", text(bill.window!!.decorView, R.id.tvDialogBillTitle))
        bill.findViewById<View>(R.id.btnDialogBillConfirm).performClick()
        opened(WfmWebviewActivity::class.java, H5UrlRouter.url(UrlEnum.INVOICE_RECORD))

        tap(home, "更多")
        opened(MenuMoreActivity::class.java)
        tap(home, "我的钱包")
        opened(BillActivity::class.java)
        tap(home, "发展商户")
        assertEquals("发展商户", opened(WfmWebviewActivity::class.java, "$host/wfm-hybrid-h5/portal/#/merchant/develop").getStringExtra("SHOW_TITLE_CONTENT"))
        posters.getChildAt(0).performClick()
        // A poster opens the daily-share details with its id, its material number and from=0.
        opened(WfmWebviewActivity::class.java, H5UrlRouter.url(UrlEnum.DAILY_SHARE_DETAILS) + "?id=301&materialNo=M301&from=0")
        today.findViewById<View>(R.id.llNewMerchant).performClick()
        opened(WfmWebviewActivity::class.java, H5UrlRouter.url(UrlEnum.SUN_MONTH_DIMENSION) + "?type=1&tabType=2&isApp=true&role=0")

        today.findViewById<View>(R.id.tv_month).performClick()
        // The card's month link turns the inner pager to page 1, while the main pager stays on
        // home.
        assertEquals(1 to 0, home.findViewById<ViewPager>(R.id.mViewPager).currentItem to main.findViewById<ViewPager>(R.id.viewPager).currentItem)

        // After shopName is cleared, posting the string event "userinfo" must lead to it being
        // filled in again.
        XsConstant.AppConfig.shopName = ""
        EventBus.getDefault().post("userinfo")
        assertTrue(AndroidHost.settle { XsConstant.AppConfig.shopName == "杭州闪收商贸有限公司" })
    }

    @Test
    fun theMoreMenuShowsEveryMenuAndRoutesTaps() {
        signIn(server, "13800000001")
        val more = launch(MenuMoreActivity::class.java)
        val grid = more.window.decorView
        // The more grid lists all twelve menus in MENUS order, under the title 更多.
        assertTrue(AndroidHost.settle { names(grid).size == 12 })
        assertEquals(MENUS, names(grid))
        assertEquals("更多", text(grid, R.id.custom_title_text))
        tap(grid, "活动中心")
        opened(ActiveCenterActivity::class.java)
        tap(grid, "业务员管理")
        opened(SalesmanActivity::class.java)
        tap(grid, "收款机具")
        // 收款机具 opens the terminal list with a statusBarColor extra.
        assertEquals("#F66954", opened(WfmWebviewActivity::class.java, "$host/mall-h5/portal/#/terminalList").getStringExtra("statusBarColor"))
        tap(grid, "团队活动")
        // 团队活动 only shows a toast; nextStartedActivity being null proves no screen was started.
        assertEquals("功能开发中，敬请期待", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aSalesmanGetsOnlyHisSevenMenusOnHomeAndInMore() {
        signIn(server, "13800000002")
        val home = openMain().tab<HomeFragmentV2>().requireView()
        // A salesman sees only these seven menus, in the same order on home and in the more grid.
        val seven = listOf("发展商户", "我的商户", "我的服务商", "发展服务商", "收款机具", "每日一推", "终端管理")
        assertTrue(AndroidHost.settle { names(home).isNotEmpty() })
        assertEquals(seven, names(home))
        val grid = launch(MenuMoreActivity::class.java).window.decorView
        assertTrue(AndroidHost.settle { names(grid).isNotEmpty() })
        assertEquals(seven, names(grid))
    }

    @Test
    fun belowLevelOneMyActivityIsLeftOutAndTheBadgeAndNoticeStripFollowTheMessages() {
        // With 团队活动 removed and 我的活动 left out below level one, ten menus remain, and all of them
        // show on home without a 更多 entry.
        server.state.user("agent02")!!.orgLvl = "2"
        server.home().menus.removeIf { it.menuName == "团队活动" }
        signIn(server, "agent02")
        val main = AndroidHost.start<MainCoreActivity>(Intent(app, MainCoreActivity::class.java))
        val home = main.get().tab<HomeFragmentV2>().requireView()
        assertTrue(AndroidHost.settle { names(home).isNotEmpty() })
        assertEquals(MENUS.take(10), names(home))

        // Adds 100 notices whose minute is it % 60. The badge caps at 99+, and the strip shows
        // 通知59, which carries the latest time.
        repeat(100) { server.home().notices += HomeNotice("n$it", "3", "通知$it", "", "2024-06-01 10:%02d:00".format(it % 60), "20002") }
        // Pausing and resuming makes the home tab load the notices again.
        main.pause().resume()
        assertTrue(AndroidHost.settle { text(home, R.id.tv_message_count) == "99+" && text(home, R.id.noticeContent) == "通知59" })
        // Marking every notice as deleted for 10003 leaves none, so both the badge and the notice
        // strip must hide.
        server.home().notices.forEach { it.deletedBy += "10003" }
        main.pause().resume()
        assertTrue(AndroidHost.settle { listOf(R.id.tv_message_count, R.id.noticeLayout).all { home.findViewById<View>(it).visibility == View.GONE } })
    }

    private fun launch(type: Class<out Activity>) = AndroidHost.launch(Intent(app, type))

    /**
     * Pops the next started Intent and fails unless it targets type and, when url is given,
     * carries it as the url extra.
     */
    private fun opened(type: Class<out Activity>, url: String? = null): Intent {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        if (url != null) assertEquals(url, intent.getStringExtra("url"))
        return intent
    }

    /**
     * The most recent dialog that is still showing and contains id, or null if there is none.
     */
    private fun dialog(id: Int) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun figures(card: View) = listOf(R.id.totalTrading, R.id.tvDayMonthEarnings, R.id.tvNewMerchant, R.id.tvNewServiceProvider).map { text(card, it) }

    /**
     * Only rows the RecyclerView has laid out as children are seen.
     */
    private fun items(v: View) = v.findViewById<RecyclerView>(R.id.rv_home).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    private fun names(v: View) = items(v).map { text(it, R.id.tv_mine_item) }

    private fun tap(v: View, name: String) = items(v).first { text(it, R.id.tv_mine_item) == name }.performClick()

    companion object {
        // All twelve menus in display order; for the first user, home is expected to show the
        // first nine plus 更多.
        val MENUS = listOf("发展商户", "我的商户", "我的服务商", "发展服务商", "收款机具", "每日一推", "终端管理", "我的钱包", "业务员管理", "活动中心", "我的活动", "团队活动")
    }
}
