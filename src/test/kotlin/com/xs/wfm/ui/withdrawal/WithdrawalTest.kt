/*
 * Tests withdrawals for agent01 against StubServer, from the wallet and on their own. Before
 * sign-in, setUp sets companyStatus "00" and settleCardStatus "2" on the profile of org 20001, and
 * balance reads that org's balance record again on every access. ready waits for the limit tips
 * and for the logged isWithDrawPwd count to reach the expected number of opened screens. ask fills
 * amount and password and taps through WalletHost.tap, and confirm waits for the alert, presses
 * its positive button and returns its message.
 */
package com.xs.wfm.ui.withdrawal

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.AndroidHost.settle
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.bill.WalletHost.open
import com.xs.wfm.ui.bill.WalletHost.tap
import com.xs.wfm.ui.bill.WalletHost.text
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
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
class WithdrawalTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()
    private val balance get() = server.mine().balances.first { it.orgId == "20001" }

    @Before
    fun setUp() {
        server.start()
        server.mine().profiles.first { it.orgId == "20001" }.apply { companyStatus = "00"; settleCardStatus = "2" }
        signIn(server, "agent01")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * The request log grows across a test, so a second screen in the same test waits for a count
     * of 2.
     */
    private fun ready(w: Activity, opened: Int = 1) {
        assertTrue(settle {
            w.text(R.id.tv_withdraw_tips) == "单笔提现金额100.00-50000.00元，提现需开具发票" &&
                server.requests.count { it.endpoint == "agent/auth/isWithDrawPwd" } == opened
        })
        settle(1)
    }

    /**
     * The default password is the one the stub accepts for agent01.
     */
    private fun Activity.ask(amount: String, password: String = "135790") {
        findViewById<EditText>(R.id.et_withdraw_amount).setText(amount)
        findViewById<EditText>(R.id.et_withdraw_pwd).setText(password)
        tap(findViewById(R.id.btn_withdraw))
    }

    private fun confirm(): String {
        assertTrue(settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The message is read after the click, from the dialog's shadow.
        return shadowOf(dialog).message.toString()
    }

    @Test
    fun aWithdrawalFromTheWalletLowersTheBalanceAndTheWalletReloads() {
        val bill = open<BillActivity>()
        assertTrue(settle { bill.data != null })
        bill.findViewById<View>(R.id.ll_withdraw).performClick()
        // The wallet opens withdrawal for a result, and the intent is launched by hand.
        val started = shadowOf(bill).nextStartedActivityForResult
        val w = AndroidHost.launch(started.intent)
        ready(w)
        assertEquals("可提现金额：¥12,145.60", w.text(R.id.tv_withdraw_available))
        w.ask("1000")
        // A 1,000.00 withdrawal shows a 2.00 fee, so 998.00 arrives.
        assertEquals("提现金额：¥1,000.00\n手续费：¥2.00\n实际到账：¥998.00", confirm())
        assertTrue(settle { w.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(w).resultCode)
        assertEquals(WithdrawalResultActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Available goes 12,145.60 - 1,000.00 = 11,145.60, and the balance and the withdrawn total
        // move by the same 1,000.00.
        assertEquals(listOf("11,345.60", "11,145.60", "6,000.00"), balance.run { listOf(this.balance, availableBalance, withdrawAmountTotal) })

        // Handing RESULT_OK back makes the wallet reload its balance and bill list.
        shadowOf(bill).receiveResult(started.intent, Activity.RESULT_OK, null)
        val list = bill.findViewById<RecyclerView>(R.id.rv_bill)
        assertTrue(settle { bill.text(R.id.tv_balance) == "11,345.60" && list.findViewHolderForAdapterPosition(1) != null })
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The row at position 1 shows the new withdrawal as -1,000.00, "提现", still "处理中".
        assertEquals(listOf("-1,000.00", "提现", "处理中"), listOf(R.id.tv_right_money, R.id.tv_type_name, R.id.tv_trad_status).map { row.findViewById<android.widget.TextView>(it).text.toString() })
    }

    @Test
    fun amountsOutsideTheLimitsAndAWrongPasswordWithdrawNothing() {
        val w = open<WithdrawalActivity>()
        ready(w)
        // 50 is below the 100.00 minimum.
        w.ask("50")
        assertEquals("单笔提现金额不能低于100.00元", ShadowToast.getTextOfLatestToast())
        // 20000 is under the 50000.00 cap but above the 12,145.60 available.
        w.ask("20000")
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast())
        w.ask("1000", "")
        assertEquals("请输入资金密码", ShadowToast.getTextOfLatestToast())
        // A wrong password passes the local checks and reaches the confirm dialog; the server then
        // refuses it, the balance stays the same and no result screen starts.
        w.ask("1000", "111111")
        confirm()
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "资金密码错误" })
        assertEquals("12,145.60", balance.availableBalance)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // Once the stored withdraw password is removed, a newly opened screen asks for one to be
        // set in settings.
        server.mine().withdrawPasswords.clear()
        val other = open<WithdrawalActivity>()
        ready(other, 2)
        other.ask("1000")
        assertEquals("请先在设置中设置资金密码", ShadowToast.getTextOfLatestToast())
    }
}
