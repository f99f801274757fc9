/*
 * Drives BillActivity under Robolectric against a StubServer that is started before and shut down
 * after each test, and reads back what the app asked for from server.requests. Each test signs in
 * through wallet(), waits for the first data, then acts through the list rows, the type and month
 * dialogs, the pull-to-refresh layout and the withdraw button. It checks row texts, colours,
 * request bodies and the next started activity. Filters and paging are judged by counting list
 * items, which include one month row per month shown, and by counting bill-list requests.
 */
package com.xs.wfm.ui.bill

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.stub.wallet
import com.xs.wfm.AndroidHost.settle
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.auth.BusinessAuthActivityV2
import com.xs.wfm.ui.bill.WalletHost.drag
import com.xs.wfm.ui.bill.WalletHost.open
import com.xs.wfm.ui.bill.WalletHost.tap
import com.xs.wfm.ui.bill.WalletHost.text
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.YearMonth

@RunWith(RobolectricTestRunner::class)
class BillActivityTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Matches the month row label: the month number has no leading zero, so for month 3 the label
     * ends in 3月.
     */
    private val month = YearMonth.now().let { "${it.year}年${it.monthValue}月" }

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Only the bill-list requests, in the order they were sent; index 1 is the request that
     * followed the first load.
     */
    private fun billRequests() = server.requests.filter { it.endpoint == "agentBill/queryAgentBillList" }

    /**
     * Scrolls first because RecyclerView binds holders only for rows on screen; the !! throws if
     * the row is still unbound after settle.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        settle(1) { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads rows of the type dialog's income list, failing the test if the row is never bound.
     */
    private fun typeRow(dialog: Dialog, position: Int): View {
        val income = dialog.findViewById<RecyclerView>(R.id.rv_income)
        assertTrue(settle { income.findViewHolderForAdapterPosition(position) != null })
        return income.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Signs [user] in on the stub, opens the wallet and waits until the activity's data field is
     * set, before the list is checked.
     */
    private fun wallet(user: String): Pair<BillActivity, RecyclerView> {
        signIn(server, user)
        val bill = open<BillActivity>()
        val list = bill.findViewById<RecyclerView>(R.id.rv_bill)
        assertTrue(settle { bill.data != null })
        return bill to list
    }

    @Test
    fun theWalletShowsBalancesAndBillsByMonthInPagesOfTen() {
        val (bill, list) = wallet("agent01")
        // 12 items are the 10 bills of the first page under 2 month rows; the list and the balance
        // texts are awaited together.
        assertTrue(settle { list.adapter!!.itemCount == 12 && bill.text(R.id.tv_withdrawn_amount).isNotEmpty() })
        assertEquals(listOf("12,345.60", "200.00", "5,000.00"), listOf(R.id.tv_balance, R.id.tv_frozen_amount, R.id.tv_withdrawn_amount).map { bill.text(it) })
        // With bills present the fixed month header stays hidden and the list's own row 0 is the
        // month row.
        assertEquals(View.GONE, bill.findViewById<View>(R.id.head_item_month).visibility)
        assertEquals(View.GONE, bill.findViewById<View>(R.id.ll_bill_empty).visibility)
        val head = list.row(0)
        assertEquals(listOf(month, "支出 ¥1,099.00", "收入 ¥458.50"), listOf(R.id.tv_month, R.id.tv_out_money, R.id.tv_input_money).map { head.text(it) })
        assertEquals(listOf("+73.80", "分润收入", "成功"), listOf(R.id.tv_right_money, R.id.tv_type_name, R.id.tv_trad_status).map { list.row(1).text(it) })

        // Row 11 is the last of the 12, so the list sits at its end before the upward drag that
        // loads more.
        val refresh = bill.findViewById<View>(R.id.smart_refresh)
        list.row(11)
        drag(refresh, -600f)
        assertTrue(settle { list.adapter!!.itemCount == 16 }) // the last month's bills continue without a second month row
        // The second page is asked for with page as a string in the JSON body.
        assertTrue(billRequests()[1].body.contains("\"page\":\"2\""))
        drag(refresh, -600f)
        settle(1)
        assertEquals(2, billRequests().size) // a short page ended the list

        // Back at the top, a downward drag refreshes: a third request replaces the 16 items with
        // 12 again.
        list.row(0)
        drag(refresh, 600f)
        assertTrue(settle { billRequests().size == 3 && list.adapter!!.itemCount == 12 })
    }

    @Test
    fun typesFilterTheListAndAMonthPickerNarrowsIt() {
        val (bill, list) = wallet("agent01")
        assertTrue(settle { list.adapter!!.itemCount == 12 && bill.listIncomeTem.isNotEmpty() }) // 10 bills under 2 month rows
        list.row(0).findViewById<View>(R.id.tv_all_type).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        // Row 1 of the income types is the one sent as PROFIT, as the next request shows.
        typeRow(dialog, 1).performClick()
        dialog.findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(settle { billRequests().size == 2 && list.adapter!!.itemCount == 9 }) // 6 profit bills, 3 months
        assertTrue(billRequests()[1].body.contains("\"type\":\"PROFIT\""))
        val button = list.row(0).findViewById<TextView>(R.id.tv_all_type)
        // An active type filter shows in the row-0 button's text colour; the reset below brings
        // back the plain colour.
        assertEquals(bill.getColor(R.color.c3674FB), button.currentTextColor)
        assertEquals("分润收入", list.row(1).text(R.id.tv_type_name))

        // tap() waits past the app's repeat-click window, since a type button was clicked moments
        // ago.
        tap(button)
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(typeRow(dialog, 1).findViewById<View>(R.id.tv_trading_name).isSelected)
        // Reset clears the selection, so completing asks for all types again: request 3, back to
        // 12 items.
        dialog.findViewById<View>(R.id.tv_reset).performClick()
        dialog.findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(settle { billRequests().size == 3 && list.adapter!!.itemCount == 12 })
        assertEquals(bill.getColor(R.color.c323333), list.row(0).findViewById<TextView>(R.id.tv_all_type).currentTextColor)

        // Confirming the month picker unchanged filters by the current month, sent as YearMonth's
        // yyyy-MM text, which leaves 7 items.
        list.row(0).findViewById<View>(R.id.tv_month).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_bill_confirm).performClick()
        assertTrue(settle { billRequests().size == 4 && list.adapter!!.itemCount == 7 })
        assertTrue(billRequests()[3].body.contains("\"billMonth\":\"${YearMonth.now()}\""))
    }

    @Test
    fun anEmptyWalletShowsItsMonthHeaderAndTheTypeDialogOpensWithoutTypes() {
        server.wallet().inTypes = emptyList()
        server.wallet().outTypes = emptyList()
        val (bill, _) = wallet("agent02")
        // Waits for the type request before reading the empty views.
        assertTrue(settle { server.requests.any { it.endpoint == "agentBill/getAcctType" } })
        assertEquals(View.VISIBLE, bill.findViewById<View>(R.id.ll_bill_empty).visibility)
        // Without bills the month and type controls sit in the fixed header above the list, with
        // both totals at zero.
        assertEquals(View.VISIBLE, bill.findViewById<View>(R.id.head_item_month).visibility)
        assertEquals(listOf(month, "支出 ¥0.00", "收入 ¥0.00"), listOf(R.id.head_month, R.id.head_out_money, R.id.head_input_money).map { bill.text(it) })
        bill.findViewById<View>(R.id.head_all_type).performClick()
        // Choosing all types and completing sends a second bill request even when there are no
        // types to pick.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_all_type_dialog).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_complete).performClick()
        assertTrue(settle { billRequests().size == 2 })
    }

    /** Opens the wallet of [user] with the org's statuses set and taps withdraw. */
    private fun withdraw(user: String, orgType: String, check: String, card: String, company: String, cardStatus: String): BillActivity {
        // Changes the stub profile of the user's org in place, so each call overwrites the
        // statuses left by the one before.
        server.mine().profiles.first { it.orgId == server.state.user(user)!!.orgId }.apply {
            this.orgType = orgType; checkStatus = check; settleCard = card; companyStatus = company; settleCardStatus = cardStatus
        }
        return wallet(user).first.also { it.findViewById<View>(R.id.ll_withdraw).performClick() }
    }

    /**
     * Checks the latest dialog's message and button, taps the button, requires the dialog to
     * close, and returns the started intent after checking its target.
     */
    private fun dialogLeadsTo(says: String, button: String, screen: Class<out Activity>): Intent {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.tv_content).text.contains(says))
        assertEquals(button, dialog.findViewById<TextView>(R.id.tv_submit).text)
        dialog.findViewById<View>(R.id.tv_submit).performClick()
        assertFalse(dialog.isShowing)
        return shadowOf(app).nextStartedActivity.also { assertEquals(screen.name, it.component?.className) }
    }

    @Test
    fun withdrawGoesWhereTheOrgsRoleTypeAndStatusesAllow() {
        // sales01 gets only a toast with the same statuses that take agent01 to WithdrawalActivity
        // at the end, so the user is checked before the statuses.
        withdraw("sales01", "02", "00", "", "00", "2")
        assertEquals("暂不支持提现", ShadowToast.getTextOfLatestToast())

        // For org type 01 the check status comes first: 01 leads to real-name auth and is passed
        // on as auth_status; with 00 the settle card flag decides, 0 asking to bind a card and 1
        // opening WithdrawalActivity for result with request code 999.
        withdraw("agent02", "01", "01", "0", "", "")
        assertEquals("01", dialogLeadsTo("未实名认证", "立即实名", AuthActivityV2::class.java).getStringExtra("auth_status"))
        withdraw("agent02", "01", "00", "0", "", "")
        dialogLeadsTo("未绑定结算卡", "立即绑卡", BankCardListActivity::class.java)
        withdraw("agent02", "01", "00", "0", "", "")
        // The close icon dismisses the bind-card dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val person = withdraw("agent02", "01", "00", "1", "", "")
        assertEquals(WithdrawalActivity::class.java.name to 999, shadowOf(person).nextStartedActivityForResult.let { it.intent.component?.className to it.requestCode })

        // For org type 02 the company status comes first, 1 asking to finish business auth; with
        // 00 the settle card status decides: 0, 3 or empty ask to finish the settlement account, 1
        // opens its result screen directly with the status in a CheckCorporateCardBean, and 2
        // opens WithdrawalActivity for result.
        withdraw("agent01", "02", "00", "", "1", "0")
        dialogLeadsTo("未完善", "立即完善", BusinessAuthActivityV2::class.java)
        for (status in listOf("0", "3", "")) {
            withdraw("agent01", "02", "00", "", "00", status)
            dialogLeadsTo("未完善", "立即完善", SettlementAccountInfoActivity::class.java)
        }
        withdraw("agent01", "02", "00", "", "00", "1")
        val review = shadowOf(app).nextStartedActivity
        assertEquals(SettlementAccountInfoResultActivity::class.java.name, review.component?.className)
        assertEquals(CheckCorporateCardBean("1", ""), review.getSerializableExtra("data"))
        val company = withdraw("agent01", "02", "00", "", "00", "2")
        assertEquals(999, shadowOf(company).nextStartedActivityForResult.requestCode)
    }
}
