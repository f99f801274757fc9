/*
 * Binds a settlement card for agent02 through BankCardListActivity against StubServer. Before
 * sign-in, setUp marks the profile of org 20002 with checkStatus "00" and gives the org a real
 * name in the wallet stub. toastAfter taps a view, runs one settle step and returns the latest
 * toast. The test walks from the empty state through the card photo, the refused branch lookups,
 * the missing-branch check, choosing a branch and binding, then checks the masked card shown, the
 * stub's settleCard flag and the bankNo sent in the bind request.
 */
package com.xs.wfm.ui.setting.bank

import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.stub.wallet
import com.xs.wfm.AndroidHost.settle
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.ui.bill.WalletHost.open
import com.xs.wfm.ui.bill.WalletHost.photograph
import com.xs.wfm.ui.bill.WalletHost.text
import com.xscashier.zs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BankCardListTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
        server.mine().profiles.first { it.orgId == "20002" }.checkStatus = "00"
        server.wallet().realNames["20002"] = JsonObject().apply { addProperty("userRealName", "李明") }
        signIn(server, "agent02")
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Returns the latest toast of the whole run, so if a tap shows none, an earlier toast comes
     * back.
     */
    private fun toastAfter(view: View): String? {
        view.performClick()
        settle(1)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun aCardIsBoundFromItsNumberTheBankLookedUpAndABranch() {
        val cards = open<BankCardListActivity>()
        // With no card bound yet, the screen shows its empty view.
        assertTrue(settle { cards.findViewById<View>(R.id.tv_bank_card_empty).visibility == View.VISIBLE })
        val branch = cards.findViewById<View>(R.id.tv_bank_branch)
        // Waits until the photographed card's number has been filled into the field.
        cards.photograph(R.id.iv_card_photo, "card-credit") { cards.text(R.id.et_card_no) == "6259001111222233330" }
        // The bank for the recognized number has no branch to offer, so the lookup says so.
        assertEquals("未查询到开户支行", toastAfter(branch))
        cards.findViewById<EditText>(R.id.et_card_no).setText("1234567890123")
        // A 13-digit number matches no bank, and the lookup refuses before any branch is asked
        // for.
        assertEquals("未查询到开户银行，请核对卡号", toastAfter(branch))

        cards.findViewById<EditText>(R.id.et_card_no).setText("6222021234567890128")
        cards.findViewById<EditText>(R.id.et_reserved_mobile).setText("13800000003")
        // Number and reserved mobile are set, but binding still needs a chosen branch.
        assertEquals("请选择开户支行", toastAfter(cards.findViewById(R.id.btn_bind_card)))
        branch.performClick()
        assertTrue(settle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("中国工商银行", shadowOf(dialog).title)
        // The branch dialog is titled with the looked-up bank and offers 3 branches; item 1 is the
        // second.
        assertEquals(3, shadowOf(dialog).items.size)
        shadowOf(dialog).clickOnItem(1)
        assertEquals("中国工商银行股份有限公司杭州西湖支行", cards.text(R.id.tv_bank_branch))
        cards.findViewById<View>(R.id.btn_bind_card).performClick()

        assertTrue(settle { cards.findViewById<View>(R.id.ll_bank_card).visibility == View.VISIBLE })
        // Only the last four digits, 0128, are shown after the bind.
        assertEquals(listOf("中国工商银行", "**** **** **** 0128"), listOf(R.id.tv_bank_name, R.id.tv_card_no).map { cards.text(it) })
        assertEquals("1", server.mine().profiles.first { it.orgId == "20002" }.settleCard)
        // The bind request must carry the bankNo of the branch chosen in the dialog.
        assertTrue(server.requests.last { it.endpoint == "agent/card/tied" }.body.contains("\"bankNo\":\"102331001020\""))
    }
}
