/*
 * Exercises the real-name and company authentication screens against StubServer. Photos taken
 * through WalletHost.photograph fill the forms from the documents StubServer holds for each photo
 * name. Each missing field is reported by a toast on submit, in a fixed order. A complete submit
 * finishes the screen and updates the profile, card and real-name records on StubServer. Both
 * flows wait on server requests or field texts through settle rather than on fixed delays.
 */
package com.xs.wfm.ui.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.xs.stub.StubServer
import com.xs.stub.mine
import com.xs.stub.wallet
import com.xs.wfm.AndroidHost
import com.xs.wfm.AndroidHost.signIn
import com.xs.wfm.AndroidHost.settle
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.bill.WalletHost.open
import com.xs.wfm.ui.bill.WalletHost.photograph
import com.xs.wfm.ui.bill.WalletHost.tap
import com.xs.wfm.ui.bill.WalletHost.text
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
class AuthTest {
    private val server = StubServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Taps through WalletHost.tap and returns the newest toast, which may be an earlier one if
     * this tap shows none.
     */
    private fun Activity.submit(id: Int): String? {
        tap(findViewById(id))
        return ShadowToast.getTextOfLatestToast()
    }

    /** Opens a screen and lets the saved data it asks [endpoint] for arrive. */
    private fun <T : Activity> opened(endpoint: String, open: () -> T): T {
        // Counts the earlier calls to endpoint first, so the wait needs a new call and not one a
        // previous screen made.
        val asked = server.requests.count { it.endpoint == endpoint }
        return open().also {
            assertTrue(settle { server.requests.count { r -> r.endpoint == endpoint } > asked })
            // One more second for the answer to fill the screen's fields.
            settle(1)
        }
    }

    @Test
    fun realNameFromPhotosVerifiesTheAgentAndShowsTheSavedDataAfterwards() {
        signIn(server, "agent02")
        // auth_status 01 opens the editable form, while 00 further down opens the saved data
        // read-only.
        val auth = opened("agent/queryRealNameInfo") { open<AuthActivityV2>("auth_status" to "01") }
        // The submits in turn check the validation order: front photo, back photo, name,
        // certificate address, hand-held photo, card photo, then the reserved phone.
        assertEquals("请上传身份证正面照", auth.submit(R.id.btn_auth_submit))
        auth.photograph(R.id.iv_id_front, "id-front-liming") { auth.text(R.id.et_real_name) == "李明" }
        assertEquals("请上传身份证背面照", auth.submit(R.id.btn_auth_submit))
        // The back side's document on StubServer is edited in place, so the next photograph of it
        // returns this validity.
        val back = server.wallet().documents.first { it.photo == "id-back-liming" }
        back.validity = "2018.05.20" // a partial read: no end date
        // crashesIn collects what escaped the main thread meanwhile, and an empty list means the
        // partial validity filled the start date without a crash.
        assertEquals(listOf<Throwable>(), AndroidHost.crashesIn {
            auth.photograph(R.id.iv_id_back, "id-back-liming") { auth.text(R.id.et_start_time) == "2018-05-20" }
        })
        assertEquals("", auth.text(R.id.et_end_time))
        // With the full range restored, the same photo taken again fills the end date as well.
        back.validity = "2018.05.20-2038.05.20"
        settle(1)
        auth.photograph(R.id.iv_id_back, "id-back-liming") { auth.text(R.id.et_end_time) == "2038-05-20" }
        assertEquals(listOf("33010619900101123X", "浙江省杭州市西湖区文三路100号", "2018-05-20"),
            listOf(R.id.et_cer_no, R.id.et_id_detail_address, R.id.et_start_time).map { auth.text(it) })
        // Clearing a recognised field shows that submit checks the field itself, not only that a
        // photo was taken.
        auth.type(R.id.et_real_name, "")
        assertEquals("请填写真实姓名", auth.submit(R.id.btn_auth_submit))
        auth.type(R.id.et_real_name, "李明")
        assertEquals("请填写身份证证件地址", auth.submit(R.id.btn_auth_submit))
        auth.type(R.id.et_id_address, "浙江省杭州市西湖区")
        assertEquals("请上传手持证件照", auth.submit(R.id.btn_auth_submit))
        // The hand-held photo fills no field, so the wait ends once its upload reaches StubServer.
        auth.photograph(R.id.iv_id_hand, "hand-liming") { server.requests.any { it.endpoint == "mobile/chat/base64/imgUpload" } }
        settle(1)
        assertEquals("请先上传结算卡照片", auth.submit(R.id.btn_auth_submit))
        auth.photograph(R.id.iv_bank_card, "card-liming") { auth.text(R.id.et_bank_name) == "中国工商银行" }
        assertEquals("6222021234567890128", auth.text(R.id.et_card_no))
        assertEquals("请填写银行预留手机号", auth.submit(R.id.btn_auth_submit))
        auth.type(R.id.et_reserved_mobile, "13800000003")
        auth.submit(R.id.btn_auth_submit)

        // The finished screen returns RESULT_OK, sets checkStatus 00 in XsConstant and on the
        // org's profile, and sets that profile's settleCard to 1.
        assertTrue(settle { auth.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("00", XsConstant.AppConfig.checkStatus)
        server.mine().profiles.first { it.orgId == "20002" }.run { assertEquals("00" to "1", checkStatus to settleCard) }
        assertEquals("6222021234567890128", server.wallet().cards["20002"]!!.get("cardNo").asString)
        assertEquals("1", server.wallet().realNames["20002"]!!.get("accountType")?.asString) // the screen's own, with no saved record

        // Reopened with status 00, the screen loads the saved data, hides submit and disables the
        // card number.
        val shown = open<AuthActivityV2>("auth_status" to "00")
        assertTrue(settle { shown.text(R.id.et_real_name) == "李明" && shown.text(R.id.et_id_address) == "浙江省杭州市西湖区" })
        assertEquals(View.GONE, shown.findViewById<View>(R.id.btn_auth_submit).visibility)
        assertFalse(shown.findViewById<View>(R.id.et_card_no).isEnabled)
    }

    /**
     * Opens the company form and waits for its saved data. If the licence name is empty, the
     * licence photo and the other fields are filled; otherwise the saved values stay and only the
     * account name and the optional licence number change. Returns the status screen's intent.
     */
    private fun companyForm(accountName: String, licenceNo: String? = null): Intent {
        val form = opened("agent/queryCompanyAuthInfo") { open<BusinessAuthActivityV2>() }
        if (form.text(R.id.et_bus_lic_name).isEmpty()) {
            assertEquals("请上传营业执照照片", form.submit(R.id.btn_business_auth_submit))
            form.photograph(R.id.iv_license, "licence-xs") { form.text(R.id.et_bus_lic_name) == "杭州闪收商贸有限公司" }
            assertEquals("2039-02-28", form.text(R.id.et_lic_end))
            listOf(R.id.et_legal_name to "王芳", R.id.et_card_no to "1202021209000012345", R.id.et_bank_name to "中国工商银行",
                R.id.et_reserved_mobile to "13900001111").forEach { (id, text) -> form.type(id, text) }
        }
        form.type(R.id.et_account_name, accountName)
        licenceNo?.let { form.type(R.id.et_bus_lic_num, it) }
        form.submit(R.id.btn_business_auth_submit)
        assertTrue(settle { form.isFinishing })
        // The status intent is taken off the queue but not launched, so the caller can read its
        // status and reason extras.
        return shadowOf(app).nextStartedActivity.also { assertEquals(BusinessAuthStatusActivity::class.java.name, it.component?.className) }
    }

    @Test
    fun companyAuthEndsOnTheStatusScreenAndAFailureLeadsBackToTheForm() {
        signIn(server, "agent01")
        val failed = companyForm("杭州闪收")
        // Status 2, with the reason the status screen shows, when the account name differs from
        // the licence name.
        assertEquals("2" to "对公账户名称须与营业执照名称一致", failed.getStringExtra("status") to failed.getStringExtra("reason"))
        val status = AndroidHost.launch(failed)
        assertEquals("审核失败" to "原因：对公账户名称须与营业执照名称一致", status.text(R.id.tv_auth_status) to status.text(R.id.tv_desc_auth_status))
        // Completing from a failure finishes the status screen and starts the form again.
        status.findViewById<View>(R.id.btn_auth_complete).performClick()
        assertTrue(status.isFinishing)
        assertEquals(BusinessAuthActivityV2::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // Only the licence number differs between these two runs: one ends with status 1, the
        // other with 0 and companyStatus 00 on the org's profile.
        assertEquals("1", companyForm("杭州闪收商贸有限公司", "91330106MA27XK9999").getStringExtra("status"))
        val passed = companyForm("杭州闪收商贸有限公司", "91330106MA27XK1234")
        assertEquals("0", passed.getStringExtra("status"))
        assertEquals("企业认证成功", AndroidHost.launch(passed).text(R.id.tv_auth_status))
        assertEquals("00", server.mine().profiles.first { it.orgId == "20001" }.companyStatus)
    }
}
