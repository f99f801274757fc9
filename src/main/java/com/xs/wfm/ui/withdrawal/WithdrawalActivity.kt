/*
 * Loads the balance, the organisation type and whether a withdrawal password is set as three
 * independent requests, then checks an entered amount against the balance and the
 * single-withdrawal limits. The limits come from the balance reply: the public pair when orgType
 * is "02", the private pair otherwise. A valid entry first asks for a fee preview. Only the
 * dialog's confirm button sends the withdrawal, which sets RESULT_OK, opens the result page and
 * closes this screen.
 */
package com.xs.wfm.ui.withdrawal

import android.app.Activity
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.AmountUtil
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ApplyWithdrawRequest
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.bean.PreWithdrawRequest
import com.xs.wfm.net.XsApiRepository
import com.xscashier.zs.R
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

/**
 * Withdraws from the available balance within the limits of the organisation type ("02" company
 * uses the public-account limits), after a fee preview, with the withdrawal password.
 */
class WithdrawalActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()
    private var balance: OrgAccountBalanceData? = null
    private var hasPwd = false
    /**
     * Starts from the cached type so limits can show before queryAgentBasicInfo replies; that
     * reply then overwrites it, even with null.
     */
    private var orgType: String? = XsConstant.AppConfig.orgType

    override fun bindLayout(): Int = R.layout.activity_withdrawal

    override fun initView() {
        setTitleText("提现")
        // This reply and the next both call showBalance because either may arrive first;
        // showBalance does nothing until balance is set.
        apiCall(block = { repoRepository.getOrgAccountBalance() }, onSuccess = {
            balance = it
            showBalance()
        })
        apiCall(showLoading = false, block = { repoRepository.queryAgentBasicInfo() }, onSuccess = {
            orgType = it?.orgType
            showBalance()
        })
        // Stays false unless the reply is exactly "Y", so a failed request also blocks
        // withdrawing.
        apiCall(showLoading = false, block = { repoRepository.isWithDrawPwd() }, onSuccess = { hasPwd = it == "Y" })
        tv_withdraw_all.click { et_withdraw_amount.setText(balance?.availableBalance.plain()) }
        btn_withdraw.click { withdraw() }
    }

    private fun showBalance() {
        val it = balance ?: return
        tv_withdraw_available.text = "可提现金额：¥${AmountUtil.formatAmountWithComma(it.availableBalance.plain())}"
        tv_withdraw_tips.text = "单笔提现金额${minAmount()}-${maxAmount()}元" + if (it.invoiceFlag == "1") "，提现需开具发票" else ""
    }

    /**
     * Strips thousands separators so amounts parse, e.g. " 1,200.50" becomes "1200.50"; null
     * becomes an empty string.
     */
    private fun String?.plain() = this?.replace(",", "")?.trim().orEmpty()

    private fun isCompany() = orgType == "02"

    private fun minAmount() = (if (isCompany()) balance?.pubWithDrawMin else balance?.priWithDrawMin).plain()

    private fun maxAmount() = (if (isCompany()) balance?.pubWithDrawMax else balance?.priWithDrawMax).plain()

    private fun withdraw() {
        val available = balance?.availableBalance.plain().toBigDecimalOrNull()
        val amount = et_withdraw_amount.text.toString().trim().toBigDecimalOrNull()
        val pwd = et_withdraw_pwd.text.toString()
        val min = minAmount().toBigDecimalOrNull()
        val max = maxAmount().toBigDecimalOrNull()
        // Only the first failing check is toasted, and a missing or unparsable limit skips its
        // check. E.g. available 1000, min 10 and amount 5 stop at the minimum check.
        when {
            available == null -> showToast("未获取到账户余额")
            amount == null || amount <= BigDecimal.ZERO -> showToast("请输入提现金额")
            amount > available -> showToast("提现金额不能大于可提现金额")
            min != null && amount < min -> showToast("单笔提现金额不能低于${min}元")
            max != null && amount > max -> showToast("单笔提现金额不能高于${max}元")
            !hasPwd -> showToast("请先在设置中设置资金密码")
            pwd.isEmpty() -> showToast("请输入资金密码")
            else -> preWithdraw(amount.toPlainString(), pwd)
        }
    }

    /**
     * amount comes from toPlainString, so an entry like "1E3" is sent as "1000".
     */
    private fun preWithdraw(amount: String, pwd: String) {
        apiCall(block = { repoRepository.preWithdraw(PreWithdrawRequest(amount)) }, onSuccess = {
            alert("提现金额：¥${it?.amount ?: amount}\n手续费：¥${it?.fee ?: "0.00"}\n实际到账：¥${it?.actualAmount ?: amount}", "确认提现") {
                positiveButton("确认") { applyWithdraw(amount, pwd) }
                negativeButton("取消") {}
            }.show()
        })
    }

    private fun applyWithdraw(amount: String, pwd: String) {
        apiCall(block = { repoRepository.applyWithdraw(ApplyWithdrawRequest(amount, pwd)) }, onSuccess = {
            setResult(Activity.RESULT_OK)
            startActivity<WithdrawalResultActivity>()
            finish()
        })
    }
}
