/*
 * Drives the achievement fragments V2 and V3 and two list adapters under Robolectric against a
 * StubServer. setUp starts the server and stores an access token issued for agent01 in AppConfig
 * before any screen is built, so every request the fragments send carries it. The host helper
 * attaches a fragment to a bare, themed FragmentActivity. The text and totals helpers read the
 * bound TextViews, so the assertions compare the formatted strings the user sees.
 */
package com.xs.wfm.ui.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.StubServer
import com.xs.template.config.AppConfig
import com.xs.wfm.AndroidHost
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse
import com.xs.wfm.bean.AchievementQueryTotalDetailResponseItem
import com.xs.wfm.bean.TbActTransAwardTransfer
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
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AchievementTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
        // The token must be in place before host builds a fragment, because the first query starts
        // as soon as the view exists; the `!!` fails setUp at once if the stub has no agent01.
        AppConfig.accessToken = server.state.issueTokens(server.state.user("agent01")!!).accessToken
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The theme is set on the unstarted activity before setup(), so layouts inflate with AppTheme
     * attributes; commitNow attaches the fragment synchronously, so its views exist when the
     * helper returns.
     */
    private fun host(f: Fragment) = Robolectric.buildActivity(FragmentActivity::class.java)
        .apply { get().setTheme(R.style.AppTheme) }.setup().get()
        .also { it.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow() }
    private fun FragmentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Five totals in on-screen order: trade amount, trade count, profit, active amount, active
     * count.
     */
    private fun FragmentActivity.totals() = listOf(R.id.tvTradeAmount, R.id.tvTradeCount, R.id.tvProfit, R.id.tvActiveAmount, R.id.tvActiveCount).map { text(it) }

    @Test
    fun achievementsShowTheTotalsOfTheChosenDaysAndRoleAndDropStaleReplies() {
        val f = AchievementFragmentV2()
        val a = host(f)
        // First load: amounts are shown with thousands grouping and two decimals, while counts
        // have no decimals.
        assertTrue(AndroidHost.settle { a.totals() == listOf("15,000.00", "30", "18.50", "1,500.00", "3") })
        // Choosing 30 days, and then role 1, each send a fresh query; the trade amount moves
        // 15,000.00 → 45,000.00 → 80,000.00.
        a.findViewById<View>(R.id.tvDays30).performClick()
        assertTrue(AndroidHost.settle { a.text(R.id.tvTradeAmount) == "45,000.00" })
        a.findViewById<View>(R.id.tvRole1).performClick()
        assertTrue(AndroidHost.settle { a.text(R.id.tvTradeAmount) == "80,000.00" })
        // Counting the requests sent so far lets the next settle tell when the late query has
        // reached the server.
        val asked = server.requests.size
        f.query(7, 0) // a late reply for an earlier choice
        AndroidHost.settle(2) { server.requests.size > asked }
        AndroidHost.settle(1)
        // After that query's reply is handled, the screen must still show the 30-day, role-1
        // figure; the answer for 7 days, role 0 must not overwrite it.
        assertEquals("80,000.00", a.text(R.id.tvTradeAmount))

        // V3 is checked only for a first load that shows the same trade amount.
        val v3 = host(AchievementFragmentV3())
        assertTrue(AndroidHost.settle { v3.text(R.id.tvTradeAmount) == "15,000.00" })
    }

    @Test
    fun theDetailAndDailyPushAdaptersBindTheirRows() {
        // The host of a plain Fragment is used only as a themed context for the adapters.
        val a = host(Fragment())
        val detail = TotalYejiDetailAdapter(a).apply {
            setResponse(AchievementQueryTotalDetailResponse("12345.6", "", "88", listOf(
                AchievementQueryTotalDetailResponseItem("1", "100", "2", "1.5"), AchievementQueryTotalDetailResponseItem("2", "200", "3", "2")),
                listOf(TbActTransAwardTransfer("AC01", "新增商户奖励", "30"))))
        }
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a); adapter = detail }
        // Making the RecyclerView the content view gets it laid out, so its rows are bound before
        // the children are read.
        a.setContentView(rv)
        AndroidHost.settle(1)
        // mapNotNull drops ids that a row's layout lacks, so rows of different view types give
        // lists of different lengths.
        val texts = (0 until rv.childCount).map { i ->
            listOf(R.id.topTotalMoney, R.id.topBiNum, R.id.topTitle, R.id.tradeAmountSingle).mapNotNull { rv.getChildAt(i).findViewById<TextView>(it)?.text?.toString() }
        }
        // Expected rows: a header with 12345.6 shown as 12,345.60 and then 0; one row per item,
        // labelled 直营 for type 1 and 团队 for type 2, with its amount to two decimals; then one
        // award row showing the transfer's name after a prefix, followed by its code.
        assertEquals(listOf(listOf("12,345.60", "0"), listOf("直营", "100.00"), listOf("团队", "200.00"), listOf("活动奖励：新增商户奖励", "AC01")), texts)

        // RecommendEveryDayActivity loads its list from the stub; two rows are expected.
        val push = AndroidHost.launch(Intent(RuntimeEnvironment.getApplication(), RecommendEveryDayActivity::class.java))
        val list = push.findViewById<RecyclerView>(R.id.rvRecommend)
        assertTrue(AndroidHost.settle { list.childCount == 2 })
        val today = Calendar.getInstance()
        assertEquals("新闪收银，费率低至0.38%", list.getChildAt(0).findViewById<TextView>(R.id.content).text)
        // The date is built from Calendar, adding 1 to the month because Calendar months start at
        // 0, and has no zero padding.
        assertEquals("${today.get(Calendar.YEAR)}年${today.get(Calendar.MONTH) + 1}月${today.get(Calendar.DAY_OF_MONTH)}日",
            list.getChildAt(0).findViewById<TextView>(R.id.time).text)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.qrIv).visibility)
    }
}
