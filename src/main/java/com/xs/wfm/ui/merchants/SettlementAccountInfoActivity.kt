/*
 * Loads the stored bank info into four fields and keeps its bankNo aside, since no field holds it.
 * Submit trims the fields and stops at the first empty one with a toast. Otherwise it sends them
 * with that bankNo for a server check. On success the response goes to the result screen as
 * "data", and this form finishes, so back from the result screen skips it.
 */
package com.xs.wfm.ui.merchants

import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CheckCorporateCardRequest
import com.xs.wfm.net.XsApiRepository
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_settlement_account_info.*
import org.jetbrains.anko.startActivity

/**
 * Company settlement account: prefilled from the stored one, checked by the server, then the
 * result screen.
 */
class SettlementAccountInfoActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()
    /**
     * Stays null until getAgentBankInfo returns, or if the stored info has none. submit sends it
     * as it stands.
     */
    private var bankNo: String? = null

    override fun bindLayout(): Int = R.layout.activity_settlement_account_info

    override fun initView() {
        setTitleText("结算账户信息")
        apiCall(block = { repoRepository.getAgentBankInfo() }, onSuccess = {
            et_account_name.setText(it?.accountName)
            et_card_no.setText(it?.cardNo)
            et_bank_name.setText(it?.bankName)
            et_bank_branch.setText(it?.bankBranch)
            bankNo = it?.bankNo
        })
        btn_settlement_submit.click { submit() }
    }

    private fun submit() {
        val accountName = et_account_name.text.toString().trim()
        val cardNo = et_card_no.text.toString().trim()
        val bankName = et_bank_name.text.toString().trim()
        val bankBranch = et_bank_branch.text.toString().trim()
        // The fields are checked in this order, so only the first missing one is reported. For
        // example, an empty name and an empty card number show only the name toast.
        when {
            accountName.isEmpty() -> showToast("请填写账户名称")
            cardNo.isEmpty() -> showToast("请填写对公账号")
            bankName.isEmpty() -> showToast("请填写开户银行")
            bankBranch.isEmpty() -> showToast("请填写开户支行")
            else -> apiCall(block = {
                repoRepository.orgCheckCorporateCard(
                    CheckCorporateCardRequest(accountName, cardNo, bankName, bankNo, bankBranch = bankBranch)
                )
            }, onSuccess = {
                startActivity<SettlementAccountInfoResultActivity>("data" to it)
                finish()
            })
        }
    }
}
