/*
 * Exercises ActiveCenterActivity, signed in as agent01, against a StubServer: the banner pager,
 * the yearly income figures, and the two activity tabs that a HuodongFragment holds as child
 * fragments. tabs finds the HuodongFragment and orders its content fragments by type; lists then
 * reads each tab's adapter list. The assertions therefore see the data the adapters hold, not only
 * the rows that are drawn. The second test also checks that a join event switches back to the
 * first tab and reloads it, and that recreating or destroying the screen while replies are pending
 * raises no crash.
 */
package com.xs.wfm.ui.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.xs.stub.Join
import com.xs.stub.StubServer
import com.xs.stub.salesman
import com.xs.template.config.AppConfig
import com.xs.wfm.AndroidHost
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.ui.main.fragment.HuodongContentFragment
import com.xs.wfm.ui.main.fragment.HuodongContentListAdapter
import com.xs.wfm.ui.main.fragment.HuodongFragment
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ActiveCenterTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The current year, used to check the year label and the previous-year choice.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    @Before
    fun setUp() {
        server.start()
        AppConfig.accessToken = server.state.issueTokens(server.state.user("agent01")!!).accessToken
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open() = AndroidHost.launch(Intent(app, ActiveCenterActivity::class.java)) as ActiveCenterActivity
    private fun ActiveCenterActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * last() takes the most recently added HuodongFragment if more than one is listed. lists drops
     * items whose isNormalItem is 2 altogether; only items with value 1 contribute their acName.
     */
    private fun ActiveCenterActivity.tabs() =
        supportFragmentManager.fragments.filterIsInstance<HuodongFragment>().last().childFragmentManager.fragments
            .filterIsInstance<HuodongContentFragment>().sortedBy { it.type }
    /** Names in 全部 and 已结束; an empty-state row shows as "-". */
    private fun ActiveCenterActivity.lists() = tabs().map { tab ->
        (tab.requireView().findViewById<RecyclerView>(R.id.list).adapter as HuodongContentListAdapter).list
            .filter { it.isNormalItem != 2 }.map { if (it.isNormalItem == 1) it.acName else "-" }
    }
    /**
     * Formats now plus d days (86,400,000 ms each) as yyyy.MM.dd; day(-10) and day(50) bound the
     * first row's expected span.
     */
    private fun day(d: Int) = SimpleDateFormat("yyyy.MM.dd").format(Date(System.currentTimeMillis() + d * 86_400_000L))
    /**
     * Flattens a view tree depth-first, each parent before its children, so a dialog's contents
     * can be searched by type.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun showsBannerIncomeAndListsPicksAYearOpensAJoinedActivityAndClosesOnBack() {
        val a = open()
        val figures = { listOf(R.id.huodongYearTv, R.id.huodongIncomeTv, R.id.huodongIncomeSum).map { a.text(it) } }
        // Waits until both tabs and the income count have loaded: 新增商户奖励 on the first tab and
        // 阶梯开户奖励 on the ended tab.
        assertTrue(AndroidHost.settle { a.lists() == listOf(listOf("新增商户奖励"), listOf("阶梯开户奖励")) && figures()[2] == "2" })
        // Income is shown with a ¥ sign, grouping and two decimals.
        assertEquals(listOf("${year}年", "¥1,280.50", "2"), figures())
        assertEquals(2, a.findViewById<ViewPager>(R.id.huodongViewPager).adapter!!.count)
        val row = a.tabs()[0].requireView().findViewById<RecyclerView>(R.id.list).getChildAt(0)
        assertEquals("活动时间:${day(-10)}-${day(50)}", row.findViewById<TextView>(R.id.huodongTimeTv).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.statusIv).visibility)
        row.findViewById<View>(R.id.rl_huodong_main).performClick()
        // Tapping the row starts a web screen whose url extra points at the stub host's activity
        // page for AC01.
        assertEquals("https://localhost:${server.port}/h5/activity/AC01", shadowOf(app).nextStartedActivity.getStringExtra("url"))

        a.findViewById<View>(R.id.chooseYearLayout).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView.all()
        // Setting the dialog's only NumberPicker to 0 and confirming chooses the previous year, as
        // the figures below show.
        picker.filterIsInstance<NumberPicker>().single().value = 0
        picker.filterIsInstance<TextView>().single { it.text == "确定" }.performClick()
        // For the previous year the first tab holds only its empty-state row, and the income count
        // drops to 1.
        assertTrue(AndroidHost.settle { a.lists() == listOf(listOf("-"), listOf("团队阶梯开户")) && figures()[2] == "1" })
        assertEquals(listOf("${year - 1}年", "¥300.00", "1"), figures())

        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun anEmptyBannerHidesAndAJoinReloadsTheListsOnAll() {
        // With no chart entries, the banner pager is expected to be GONE.
        server.salesman().charts.clear()
        // start returns the activity's controller, which is used below to recreate and tear it
        // down.
        val screen = AndroidHost.start<ActiveCenterActivity>(Intent(app, ActiveCenterActivity::class.java))
        val a = screen.get()
        assertTrue(AndroidHost.settle { a.lists().size == 2 && a.lists()[0].isNotEmpty() })
        assertEquals(View.GONE, a.findViewById<View>(R.id.huodongViewPager).visibility)
        // yiJieShuLayout selects the second content page.
        a.findViewById<View>(R.id.yiJieShuLayout).performClick()
        assertEquals(1, a.findViewById<ViewPager>(R.id.huodongContentList).currentItem)

        // A new join for AC03 plus a HuoDongEntered event makes the lists reload. The pager is
        // back on page 0 at once, before the reply arrives; the first tab then gains 晋升奖励.
        server.salesman().joins += Join("20001", "AC03", 50.0)
        EventBus.getDefault().post(HuoDongEntered())
        assertEquals(0, a.findViewById<ViewPager>(R.id.huodongContentList).currentItem)
        assertTrue(AndroidHost.settle { a.lists()[0] == listOf("新增商户奖励", "晋升奖励") })
        // recreated, as after a change of configuration: each tab lists once again
        screen.recreate()
        assertTrue(AndroidHost.settle { screen.get().lists().let { it.size == 2 && it[0] == listOf("新增商户奖励", "晋升奖励") } })
        // left again before its replies come
        synchronized(server.state) { screen.recreate().pause().stop().destroy() }
        assertEquals(listOf<Throwable>(), AndroidHost.crashesIn { AndroidHost.settle(2) })
    }
}
