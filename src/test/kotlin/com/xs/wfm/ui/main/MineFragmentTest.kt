/*
 * Tests the mine tab of the main screen for three sign-ins: an agent with funds, an unverified
 * person and a salesman. mineTab signs in, starts MainCoreActivity and taps the mine tab. It waits
 * until the user id and balance show, then drains the intents started so far, so each later
 * nextStartedActivity holds only what one tap launched. The tests compare the shown profile, money
 * and totals with the stub's data, check each entry's target screen or URL, and check which
 * requests the stub did or did not receive.
 */
package com.xs.wfm.ui.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.StubServer
import com.xs.stub.home
import com.xs.template.config.AppConfig
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.userinfo.IntroduceActivity
import com.xs.wfm.ui.main.userinfo.SalesmanUserInfoActivity
import com.xs.wfm.ui.main.userinfo.UserInfoActivity
import com.xs.wfm.ui.setting.SettingNewActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() = server.shutdown()

    /** The main screen on the mine tab, once the profile shows. */
    private fun mineTab(name: String): MainCoreActivity {
        signIn(server, name)
        val main = AndroidHost.launch(Intent(app, MainCoreActivity::class.java)) as MainCoreActivity
        AndroidHost.settle(1)
        main.findViewById<View>(R.id.ll_mine_main).performClick()
        assertTrue(AndroidHost.settle { main.text(R.id.tv_user_id).isNotEmpty() && main.text(R.id.tv_remind_money).isNotEmpty() })
        // Each nextStartedActivity call pops one recorded intent; the loop body is empty and runs
        // until the queue returns null.
        while (shadowOf(app).nextStartedActivity != null) Unit
        return main
    }

    private fun MainCoreActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps [id] and returns what it started. */
    private fun MainCoreActivity.open(id: Int): Intent? = findViewById<View>(id).performClick().let { shadowOf(app).nextStartedActivity }

    @Test
    fun theMineTabShowsTheOrgAndItsMoneyAndOpensEachEntry() {
        val main = mineTab("agent01")
        assertEquals("杭州闪收商贸有限公司", main.text(R.id.tv_user_name))
        assertEquals("XS20001", main.text(R.id.tv_user_id))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_org_type).visibility)
        // the server sends "12,345.60": commas are stripped and put back
        assertEquals(listOf("12,345.60", "5,000.00", "200.00"), listOf(R.id.tv_remind_money, R.id.tv_withdrawn_balance, R.id.tv_frozen_amount).map { main.text(it) })
        // billNotify is app-wide state set by this sign-in; the unverified user's test expects it
        // false.
        assertTrue(XsConstant.AppConfig.billNotify)
        // The expected totals are sums over the stub's daily rows for user "10001". For example,
        // rows with 2 and 3 orgs give "5". The screen must show the same org and shop sums.
        val days = server.home().days.filter { it.userId == "10001" }
        val totals = listOf(days.sumOf { it.orgCount }.toString(), days.sumOf { it.shopCount }.toString())
        // The totals are waited on separately, since they are not part of mineTab's readiness
        // check.
        assertTrue(AndroidHost.settle { listOf(main.text(R.id.tvOrgTotal), main.text(R.id.tvShopTotal)) == totals })

        main.findViewById<View>(R.id.tvCopy).performClick()
        // Copy puts the user id on the system clipboard and confirms with a toast.
        assertEquals("XS20001", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        // Query expected on two of the pages: the URI-encoded access token and app id plus the
        // fixed platfrom=hkyzs pair.
        val query = "authorization=${Uri.encode(AppConfig.accessToken)}&appId=${Uri.encode(XsConstant.AppConfig.appId)}&platfrom=hkyzs"
        // The order list joins the query with "?" and the address list with "&"; the other four
        // entries are expected to open their router URL with nothing appended.
        val pages = mapOf(
            R.id.mine_function_order to H5UrlRouter.url(UrlEnum.MINE_ORDER_LIST) + "?" + query,
            R.id.mine_function_address to H5UrlRouter.url(UrlEnum.ADDRESS_LIST) + "&" + query,
            R.id.mine_function_authorization to H5UrlRouter.url(UrlEnum.USER_CERAUTHATION),
            R.id.mine_function_rate to H5UrlRouter.url(UrlEnum.EXHIBITION_RATE),
            R.id.mine_function_invoice to H5UrlRouter.url(UrlEnum.INVOICE_RECORD),
            R.id.tv_customer_service to H5UrlRouter.url(UrlEnum.CUSTOMER),
        )
        // Each tap must start the web view activity with exactly this url extra.
        pages.forEach { (id, url) ->
            val page = main.open(id)
            assertEquals(WfmWebviewActivity::class.java.name, page?.component?.className)
            assertEquals(url, page?.getStringExtra("url"))
        }
        // Native screens are matched by component class name only.
        val screens = mapOf(R.id.mine_function_card to BankCardListActivity::class.java, R.id.rl_mine_user to UserInfoActivity::class.java,
            R.id.tv_setting to SettingNewActivity::class.java, R.id.ll_wallet to BillActivity::class.java)
        screens.forEach { (id, screen) -> assertEquals(screen.name, main.open(id)?.component?.className) }

        val rows = main.findViewById<RecyclerView>(R.id.rv_mine)
        // The first two list rows are tapped through their view holders: position 0 opens the
        // feedback page, and position 1 opens the about screen.
        val opened = (0..1).map {
            rows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ll_mine_item).performClick()
            shadowOf(app).nextStartedActivity
        }
        assertEquals(H5UrlRouter.url(UrlEnum.FEEDBACK), opened[0].getStringExtra("url"))
        assertEquals(IntroduceActivity::class.java.name, opened[1].component?.className)
    }

    @Test
    fun anUnverifiedPersonIsAskedToAuthenticateBeforeTheCards() {
        val main = mineTab("agent02")
        assertEquals("XS20002", main.text(R.id.tv_user_id))
        assertEquals("0.00", main.text(R.id.tv_remind_money))
        assertFalse(XsConstant.AppConfig.billNotify)

        // For an unverified user the card entry starts nothing and shows an alert instead.
        assertEquals(null, main.open(R.id.mine_function_card))
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("请进行实名认证", shadowOf(alert).message)
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work queued on the main looper by the positive button before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val auth = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivityV2::class.java.name, auth.component?.className)
        // The authentication screen receives auth_status "01".
        assertEquals("01", auth.getStringExtra("auth_status"))
    }

    @Test
    fun aSalesmanGetsTheSalesmanLayoutAndHisReadOnlyInfo() {
        val main = mineTab("sales01")
        assertEquals("XS20001", main.text(R.id.tv_user_id_salesman))
        // The salesman layout shows its own block, hides the function grid, disables the wallet
        // and leaves the list empty.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ll_salesman_fill).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.ll_function).visibility)
        assertFalse(main.findViewById<View>(R.id.ll_wallet).isEnabled)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.rv_mine).adapter!!.itemCount)
        assertEquals(SalesmanUserInfoActivity::class.java.name, main.open(R.id.rl_mine_user)?.component?.className)
        // The stub's request log shows that no rate request went out for a salesman.
        assertTrue(server.requests.none { it.endpoint == "agent/queryAgentRate" })
    }
}
