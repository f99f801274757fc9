/*
 * Shows the bound card through loadCard and binds a new one through AuthViewModel's LiveData. A
 * camera photo goes to bankCardRecognition, and observers copy cardUrl and cardNo into the image
 * and the number field. Tapping the branch field stores the typed number, runs getCardInfo and
 * then queryBranch, and the row the user picks is kept in branch.
 */
package com.xs.wfm.ui.setting.bank

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.BindBankCardRequest
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankResponse
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.auth.AuthViewModel
import com.xs.wfm.util.cardTypeName
import com.xs.wfm.util.checkPhone
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_bank_card_list.*

/**
 * The agent's settlement card, card number shown with only its last four digits, and binding a
 * new one: photo recognition or a typed number, the bank looked up from it, a branch, the phone.
 */
class BankCardListActivity : UenLoadingActivity() {
    private val repoRepository = XsApiRepository()
    private lateinit var viewModel: AuthViewModel
    // Set from the branch dialog and cleared after each new recognition. bind ignores it once the
    // card number or parent bank has changed.
    private var branch: BranchBankResponse.BranchBank? = null

    override fun bindLayout(): Int = R.layout.activity_bank_card_list

    override fun initView() {
        setTitleText("卡包管理")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AuthViewModel::class.java)
        viewModel.cardUrl.observe(this, Observer { iv_card_photo.showImage(it, R.drawable.ic_default_pic) })
        viewModel.cardNo.observe(this, Observer { et_card_no.setText(it) })
        iv_card_photo.click { startActivityForResult(Intent(this, BankCardCameraActivity::class.java), REQUEST_CARD) }
        tv_bank_branch.click {
            // The typed number replaces the model's value, so bind later compares against the
            // number looked up here.
            viewModel.cardNo.value = et_card_no.text.toString().trim()
            if (viewModel.cardNo.value.isNullOrEmpty()) showToast("请填写卡号") else viewModel.getCardInfo { queryBranch() }
        }
        btn_bind_card.click { bind() }
        loadCard()
    }

    // An empty or missing card number counts as no card: the card block hides and the empty hint
    // shows. Otherwise only the last four digits are shown; for example, 1111222233334444 gives
    // **** **** **** 4444.
    private fun loadCard() {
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

    // Reads viewModel.parentBankNo and bankName, so it runs from getCardInfo's callback. An empty
    // reply shows a toast instead of opening the list.
    private fun queryBranch() {
        apiCall(block = { repoRepository.queryBranchBank(BranchBankRequest(viewModel.parentBankNo.value)) }, onSuccess = {
            val rows = it?.rows.orEmpty()
            if (rows.isEmpty()) {
                showToast("未查询到开户支行")
                return@apiCall
            }
            AlertDialog.Builder(this).setTitle(viewModel.bankName.value).setItems(rows.map { b -> b.bankName }.toTypedArray()) { _, i ->
                branch = rows[i]
                tv_bank_branch.text = rows[i].bankName
            }.show()
        })
    }

    private fun bind() {
        val cardNo = et_card_no.text.toString().trim()
        val mobile = et_reserved_mobile.text.toString().trim()
        // For example, a branch picked for card A is dropped if the field now holds card B or the
        // parent bank differs, and the user is asked to pick a branch again.
        val chosen = branch?.takeIf { cardNo == viewModel.cardNo.value && it.parentBankNo == viewModel.parentBankNo.value }
        when {
            cardNo.isEmpty() -> showToast("请填写卡号")
            chosen == null -> showToast("请选择开户支行")
            // An invalid phone stops the bind with no toast from this screen.
            !mobile.checkPhone() -> {}
            else -> apiCall(block = {
                repoRepository.bindBankCard(
                    BindBankCardRequest(cardNo, viewModel.bankName.value, viewModel.bankCode.value, chosen.bankNo,
                        chosen.parentBankNo, chosen.bankName, mobile, viewModel.cardUrl.value)
                )
            }, onSuccess = {
                showToast("绑定成功")
                loadCard()
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val base64 = CameraResult.base64
        // The image is read from CameraResult.base64, not from the intent. Any other request, a
        // cancel or an empty image is ignored.
        if (requestCode != REQUEST_CARD || resultCode != Activity.RESULT_OK || base64.isNullOrEmpty()) return
        // The first callback clears the previous branch and its label for the newly recognized
        // card.
        viewModel.bankCardRecognition(base64, { branch = null; tv_bank_branch.text = "" }, {})
    }

    companion object {
        const val REQUEST_CARD = 401
    }
}
