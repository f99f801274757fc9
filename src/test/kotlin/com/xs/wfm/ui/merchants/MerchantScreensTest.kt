/*
 * Tests the settlement account form and its result screen, the merchant information screen and
 * CommitStatusActivity, all opened through WalletHost.open with extras. submitAccount waits for
 * the card number the stub prefills, sets the account name and submits. It then waits for the form
 * to finish and returns the result intent it started. The stub's profile decides the outcomes.
 * companyStatus is set before launch, and the account name is checked against the company name. On
 * success the stub updates settleCardStatus.
 */
package com.xs.wfm.ui.merchants

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.AndroidHost.settle
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.ui.agent.CommitStatusActivity
import com.xs.wfm.ui.bill.WalletHost.open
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MerchantScreensTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
        signIn(server, "agent01")
    }

    @After
    fun tearDown() = server.shutdown()

    private fun submitAccount(name: String): Intent {
        val form = open<SettlementAccountInfoActivity>()
        // The prefilled card number shows that the form has loaded from the stub.
        assertTrue(settle { form.text(R.id.et_card_no) == "1202021209000012345" })
        form.findViewById<EditText>(R.id.et_account_name).setText(name)
        form.findViewById<View>(R.id.btn_settlement_submit).performClick()
        assertTrue(settle { form.isFinishing })
        return shadowOf(app).nextStartedActivity.also { assertEquals(SettlementAccountInfoResultActivity::class.java.name, it.component?.className) }
    }

    @Test
    fun theCorporateAccountIsCheckedAndTheResultLeadsOnOrBack() {
        // Set on the stub before the form opens, so the form loads this status.
        server.mine().profiles.first { it.orgId == "20001" }.companyStatus = "00"
        val empty = open<SettlementAccountInfoActivity>()
        assertTrue(settle { empty.text(R.id.et_card_no).isNotEmpty() })
        // With the card number cleared, submitting is refused with a toast.
        empty.findViewById<EditText>(R.id.et_card_no).setText("")
        empty.findViewById<View>(R.id.btn_settlement_submit).performClick()
        assertEquals("请填写对公账号", ShadowToast.getTextOfLatestToast())

        // A short account name is refused: the result intent carries a CheckCorporateCardBean with
        // status "3" and the reason, compared by equals.
        val refused = submitAccount("闪收商贸")
        assertEquals(CheckCorporateCardBean("3", "账户名称须与企业名称一致"), refused.getSerializableExtra("data"))
        // The recorded result intent is launched here. It shows the failure and the reason, and
        // its button goes back to the form.
        val result = AndroidHost.launch(refused)
        assertEquals("审核失败" to "原因：账户名称须与企业名称一致", result.text(R.id.tv_auth_status) to result.text(R.id.tv_desc_auth_status))
        result.findViewById<View>(R.id.btn_auth_complete).performClick()
        assertEquals(SettlementAccountInfoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val passed = AndroidHost.launch(submitAccount("杭州闪收商贸有限公司"))
        assertEquals("结算账户验证成功", passed.text(R.id.tv_auth_status))
        // A passing check makes the stub store settleCardStatus "2".
        assertEquals("2", server.mine().profiles.first { it.orgId == "20001" }.settleCardStatus)
        passed.findViewById<View>(R.id.btn_auth_complete).performClick()
        assertTrue(passed.isFinishing)
    }

    @Test
    fun merchantInformationShowsDetailsOrTheReviewAndCommitStatusFollowsItsStatus() {
        // show_info loads the details of shop S1001, and show_init loads the review remark for
        // S1002. The same shop opened with type T gets a mismatch toast.
        val info = open<BusinessInformationActivity>("show_type" to "show_info", "shop_id" to "S1001", "shop_type" to "T")
        assertTrue(settle { info.text(R.id.tv_shop_name) == "商户名称：西湖小馆" })
        assertEquals(listOf("商户类型：小微", "联系人：张三", "经营地址：浙江省杭州市西湖区北山街12号"),
            listOf(R.id.tv_shop_type, R.id.tv_contact, R.id.tv_address).map { info.text(it) })
        val review = open<BusinessInformationActivity>("show_type" to "show_init", "shop_id" to "S1002", "shop_type" to "E")
        assertTrue(settle { review.text(R.id.tv_remark) == "审核意见：营业执照照片不清晰，请重新上传" })
        open<BusinessInformationActivity>("show_type" to "show_init", "shop_id" to "S1002", "shop_type" to "T")
        assertTrue(settle { ShadowToast.getTextOfLatestToast() == "商户类型不符" })

        // The status extra drives the screen: "2" shows the description, "3" finishes on its
        // button, and an empty status hides the description.
        fun commit(status: String): Activity = open<CommitStatusActivity>("status" to status, "title" to "商户进件")
        val change = commit("2")
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.tv_desc_auth_status).visibility)
        assertEquals("商户开通", change.text(R.id.tv_auth_status))
        assertEquals("商户进件", change.text(com.xs.template.R.id.template_title_text))
        change.findViewById<View>(R.id.btn_auth_complete).performClick()
        assertTrue(change.isFinishing)
        val individual = commit("3")
        individual.findViewById<View>(R.id.btn_auth_complete).performClick()
        assertTrue(individual.isFinishing)
        assertEquals(View.GONE, commit("").findViewById<View>(R.id.tv_desc_auth_status).visibility)
    }
}
