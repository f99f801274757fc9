/*
 * Runs the enterprise authentication form over BusinessAuthViewModel. On start it loads the stored
 * submission into the fields and keeps its bank numbers aside for resubmission, while the licence
 * photo follows licenseUrl. A licence picture from the camera is recognised and fills in the name,
 * number and validity dates. Submit checks the required fields in order, then the reserved phone,
 * and sends a CompanyAuthRequest. It then re-reads the stored submission and opens the status page
 * with that result before closing.
 */
package com.xs.wfm.ui.auth

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CompanyAuthRequest
import com.xs.wfm.bean.ImageInfo
import com.xs.wfm.util.checkPhone
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_business_auth_v2.*
import org.jetbrains.anko.startActivity

/**
 * Enterprise authentication form: licence photo recognised by the server, prefilled from the
 * stored submission; a submission opens BusinessAuthStatusActivity with the stored result
 * (companyStatus "00" passed, "02" failed with companyRemark, else under review).
 */
class BusinessAuthActivityV2 : UenLoadingActivity() {
    private lateinit var viewModel: BusinessAuthViewModel
    /**
     * Bank numbers from the stored submission, sent back unchanged; no field here edits them.
     */
    private var bankNo: String? = null
    private var parentBankNo: String? = null

    override fun bindLayout(): Int = R.layout.activity_business_auth_v2

    override fun initView() {
        setTitleText("企业认证")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BusinessAuthViewModel::class.java)
        viewModel.licenseUrl.observe(this, Observer { iv_license.showImage(it, R.drawable.ic_default_pic) })
        viewModel.queryCompanyAuthInfo {
            et_bus_lic_name.setText(it?.busLicName)
            et_bus_lic_num.setText(it?.busLicNum)
            et_lic_start.setText(it?.busLicValidationStart)
            et_lic_end.setText(it?.busLicValidation)
            et_legal_name.setText(it?.userRealName)
            et_account_name.setText(it?.accountName)
            et_card_no.setText(it?.cardNo)
            et_bank_name.setText(it?.bankName)
            et_bank_branch.setText(it?.bankBranch)
            et_reserved_mobile.setText(it?.reservedMobile)
            bankNo = it?.bankNo
            parentBankNo = it?.parentBankNo
        }
        iv_license.click {
            startActivityForResult(Intent(this, BankCardCameraActivity::class.java), REQUEST_LICENSE)
        }
        btn_business_auth_submit.click { submit() }
    }

    /**
     * Trimmed text, so a field holding only spaces counts as empty.
     */
    private fun EditText.value() = text.toString().trim()

    private fun submit() {
        // Pairs are checked in list order and only the first empty one is reported; for example,
        // no photo and no name shows just the photo prompt.
        val missing = listOf(
            viewModel.licenseUrl.value to "请上传营业执照照片",
            et_bus_lic_name.value() to "请填写营业执照名称",
            et_bus_lic_num.value() to "请填写统一社会信用代码",
            et_legal_name.value() to "请填写法人姓名",
            et_account_name.value() to "请填写账户名称",
            et_card_no.value() to "请填写卡号",
            et_bank_name.value() to "请填写银行名称"
        ).firstOrNull { it.first.isNullOrBlank() }
        if (missing != null) {
            showToast(missing.second)
            return
        }
        // A false result stops the submit; this method shows no toast for it.
        if (!et_reserved_mobile.value().checkPhone()) return
        // Positional constructor: the argument order must follow CompanyAuthRequest's parameters,
        // and the two nulls are values this form does not supply.
        viewModel.companyAuth(
            CompanyAuthRequest(
                et_account_name.value(), et_bank_branch.value(), et_bank_name.value(), bankNo, null,
                et_bus_lic_name.value(), et_bus_lic_num.value(), et_lic_end.value(), et_lic_start.value(),
                et_card_no.value(), parentBankNo, et_reserved_mobile.value(), et_legal_name.value(),
                listOf(ImageInfo(BusinessAuthViewModel.LICENSE_TYPE, viewModel.licenseUrl.value)), null
            )
        ) {
            // The status shown comes from a fresh read, not from the submit reply.
            viewModel.queryCompanyAuthInfo {
                // Any status other than "00" or "02", including null, is shown as under review.
                val status = when (it?.companyStatus) {
                    "00" -> BusinessAuthStatusActivity.SUCCESS
                    "02" -> BusinessAuthStatusActivity.FAIL
                    else -> BusinessAuthStatusActivity.REVIEW
                }
                startActivity<BusinessAuthStatusActivity>(
                    BusinessAuthStatusActivity.STATUS to status, BusinessAuthStatusActivity.REASON to it?.companyRemark
                )
                // Closes the form, so going back from the status page does not return to it.
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val base64 = CameraResult.base64
        // Ignores other request codes, cancelled captures and empty captures.
        if (requestCode != REQUEST_LICENSE || resultCode != Activity.RESULT_OK || base64.isNullOrEmpty()) return
        // Recognition also replaces licenseUrl with the returned cardUrl; the legal name and bank
        // fields keep their values.
        viewModel.busLicenseRecognition(base64) {
            et_bus_lic_name.setText(it?.busLicName)
            et_bus_lic_num.setText(it?.busLicNum)
            et_lic_start.setText(it?.busLicValidationStart)
            et_lic_end.setText(it?.busLicValidation)
        }
    }

    companion object {
        const val REQUEST_LICENSE = 301
    }
}
