package com.xs.wfm.ui.setting.bank

import com.xs.template.ext.apiCall
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.util.cardTypeName
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_bank_card_list.*

/**
 * The agent's settlement card, card number shown with only its last four digits.
 */
class BankCardListActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()

    override fun bindLayout(): Int = R.layout.activity_bank_card_list

    override fun initView() {
        setTitleText("卡包管理")
        apiCall(block = { repoRepository.getBankCardList() }, onSuccess = {
            val cardNo = it?.cardNo.orEmpty()
            if (cardNo.isEmpty()) {
                ll_bank_card.hide()
                tv_bank_card_empty.show()
                return@apiCall
            }
            tv_bank_card_empty.hide()
            ll_bank_card.show()
            tv_bank_name.text = it?.bankName
            tv_card_type.text = it?.cardType.cardTypeName()
            tv_card_no.text = "**** **** **** ${cardNo.takeLast(4)}"
        })
    }
}
