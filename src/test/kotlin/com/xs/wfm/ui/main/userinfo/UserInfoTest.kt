/*
 * Tests the profile screen and the settlement rate screen. In the first test three contact fields
 * are edited in turn. Each row opens an edit activity, where a bad value is refused with a toast
 * and a good value is saved and finishes the activity. Resuming the info screen then reloads it,
 * so the new value shows. The stub's request log and stored profile confirm three update calls
 * carrying the good values. The second test empties one fee list on the stub before launch, then
 * checks how rates split into a wallet list and a UnionPay list with nested fee rows.
 */
package com.xs.wfm.ui.main.userinfo

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        AndroidHost.bindServices()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun eachContactFieldIsCheckedSavedAndShownOnReturn() {
        signIn(server, "agent01")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java)).setup()
        val page = info.get().window.decorView
        // The contact field filling in is the sign that the profile has loaded.
        assertTrue(AndroidHost.settle { page.text(R.id.tvContact) == "王芳" })
        assertEquals(listOf("杭州闪收商贸有限公司", "XS20001", "13800000001", "13900001111", "wangfang@example.com"),
            listOf(R.id.tvOrgName, R.id.tvOrgNo, R.id.tvUserName, R.id.tvPhone, R.id.tvEmail).map { page.text(it) })

        // Each entry holds the row to tap, the refused input, its toast, the accepted input and
        // the field that shows it. The list is of Any, hence the casts below.
        val edits = listOf(
            listOf(R.id.llContact, "", "请先填写业务联系人", "张三", R.id.tvContact),
            listOf(R.id.llPhone, "123", "手机号输入有误", "13812345678", R.id.tvPhone),
            listOf(R.id.llEmail, "a@b", "邮箱输入有误", "zhangsan@example.cn", R.id.tvEmail),
        )
        edits.forEach { (row, bad, message, good, shown) ->
            page.findViewById<View>(row as Int).performClick()
            // The edit screen is only recorded, so it is launched here from the recorded intent.
            val details = AndroidHost.launch(shadowOf(app).nextStartedActivity)
            val field = details.findViewById<EditText>(R.id.etContent)
            val done = details.findViewById<View>(com.xs.template.R.id.template_title_right)
            field.setText(bad as String)
            done.performClick()
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            field.setText(good as String)
            done.performClick()
            // The edit screen finishing shows that the save was accepted.
            assertTrue(AndroidHost.settle { details.isFinishing })
            info.pause().resume() // back on the info screen, which reloads the profile
            assertTrue(AndroidHost.settle { page.text(shown as Int) == good })
        }
        // the refused inputs never reach the server
        assertEquals(3, server.requests.count { it.endpoint == "agent/updateAgentBasicInfo" })
        val saved = server.mine().profiles.first { it.orgId == "20001" }
        assertEquals(listOf("张三", "13812345678", "zhangsan@example.cn"), listOf(saved.busContact, saved.busPhone, saved.email))

        assertEquals(listOf("张三", "13812345678"), listOf(page.text(R.id.tvContact), page.text(R.id.tvPhone)))
    }

    @Test
    fun theSettlementRatesAreGroupedByChannel() {
        signIn(server, "agent01")
        // In every stored rate group, the first entry with that name gets an empty rateFeeTwo, so
        // the second wallet row below shows an empty rate.
        server.mine().settleRates.values.forEach { rates -> rates.first { it.rateName == "微信" }.rateFeeTwo = emptyList() }
        val rates = AndroidHost.launch(Intent(app, SettleAccountRateActivity::class.java))
        val wallets = rates.findViewById<RecyclerView>(R.id.rvRateFather1)
        val unionPay = rates.findViewById<RecyclerView>(R.id.rvRateFather2)
        // Waits until the UnionPay list has items before counting rows in either list.
        assertTrue(AndroidHost.settle { (unionPay.adapter?.itemCount ?: 0) > 0 })
        // "数字人民币" is neither a wallet nor UnionPay: it shows nowhere
        assertEquals(2, wallets.adapter!!.itemCount)
        assertEquals(2, unionPay.adapter!!.itemCount)
        assertEquals("0.30%", wallets.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_rate))
        assertEquals("", wallets.findViewHolderForAdapterPosition(1)!!.itemView.text(R.id.tv_rate)) // no fee listed
        val card = unionPay.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("银联刷卡", card.text(R.id.tvRateName))
        // Each card row holds its own nested list of fees.
        val fees = card.findViewById<RecyclerView>(R.id.rvRateChild)
        assertEquals("0.58%", fees.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_rate))
        // a fee the server leaves empty is hidden, its name still shown
        val debit = fees.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("借记卡", debit.text(R.id.tv_str))
        assertEquals(View.GONE, debit.findViewById<View>(R.id.tv_rate).visibility)
    }
}
