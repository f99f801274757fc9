/*
 * Drives the real-name form: each text field is two-way bound to a LiveData in AuthViewModel, the
 * four photo views follow the view model's image URLs, and fetch loads the stored data. Tapping a
 * photo opens the camera with request code 201 plus the photo's index. The captured Base64 is read
 * back from CameraResult and sent for ID or bank card recognition, or uploaded as the hand-held
 * photo. Submitting validates and stores the form, refreshes checkStatus and finishes with
 * RESULT_OK.
 */
package com.xs.wfm.ui.auth

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.UploadImageRequest
import com.xs.wfm.net.XsApiRepository
import com.xscashier.zs.R
import kotlinx.android.synthetic.main.activity_auth_v2.*

/**
 * Real-name form over AuthViewModel: ID card and bank card photos are recognised by the server,
 * the fields are stored on submit. Extra "auth_status" "00" (verified) shows the stored data only.
 */
class AuthActivityV2 : UenLoadingActivity() {
    private lateinit var viewModel: AuthViewModel
    private val repoRepository = XsApiRepository()

    override fun bindLayout(): Int = R.layout.activity_auth_v2

    override fun initView() {
        setTitleText("实名认证")
        // The factory's create builds a new instance and does not cache it, so each initView gets
        // a fresh view model.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AuthViewModel::class.java)
        viewModel.pageType.value = "1"
        et_real_name.bind(viewModel.userRealName)
        et_cer_no.bind(viewModel.cerNo)
        et_id_address.bind(viewModel.idAddress)
        et_id_detail_address.bind(viewModel.idDetailAddress)
        et_start_time.bind(viewModel.startTime)
        et_end_time.bind(viewModel.endTime)
        et_card_no.bind(viewModel.cardNo)
        et_bank_name.bind(viewModel.bankName)
        et_bank_branch.bind(viewModel.bankBranchName)
        et_reserved_mobile.bind(viewModel.reservedMobile)
        // Order matters: index i must match both the URL list below and the request codes 201 to
        // 204.
        val pics = listOf(iv_id_front, iv_id_back, iv_id_hand, iv_bank_card)
        listOf(viewModel.frontPath, viewModel.backPath, viewModel.handUrl, viewModel.cardUrl).forEachIndexed { i, url ->
            url.observe(this, Observer { pics[i].showImage(it, R.drawable.ic_default_pic) })
        }
        // Leaving the card number field with text in it looks up the card's details; a blank
        // number is skipped.
        et_card_no.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !viewModel.cardNo.value.isNullOrBlank()) viewModel.getCardInfo {}
        }
        viewModel.fetch {}
        // Verified ("00") means no submit button and no photo taps; bind also disables every text
        // field.
        if (intent?.getStringExtra("auth_status") == "00") {
            btn_auth_submit.hide()
            pics.forEach { it.isEnabled = false }
            return
        }
        // Photo i returns as REQUEST_FRONT + i, so the bank card at index 3 comes back as 204.
        pics.forEachIndexed { i, iv: ImageView ->
            iv.click { startActivityForResult(Intent(this, BankCardCameraActivity::class.java), REQUEST_FRONT + i) }
        }
        btn_auth_submit.click {
            if (viewModel.checkRealAuthInfo()) viewModel.realNameAuth { refreshStatus() }
        }
    }

    private fun EditText.bind(data: MutableLiveData<String>) {
        // The comparison keeps a model update from re-triggering the text watcher in a loop; a
        // null value shows as empty text.
        data.observe(this@AuthActivityV2, Observer { if (it.orEmpty() != text.toString()) setText(it) })
        addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Same guard in the other direction: only real edits write back to the LiveData.
                if (data.value.orEmpty() != s.toString()) data.value = s.toString()
            }
        })
        if (intent?.getStringExtra("auth_status") == "00") isEnabled = false
    }

    /** Reads the new checkStatus so callers waiting for a verified agent see it. */
    private fun refreshStatus() {
        showToast("提交成功")
        // Finishes with RESULT_OK whether or not the status read succeeds.
        apiCall(block = { repoRepository.queryAgentBasicInfo() }, onError = { finishOk() }, onSuccess = {
            XsConstant.AppConfig.checkStatus = it?.checkStatus
            finishOk()
        })
    }

    private fun finishOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image comes from the shared CameraResult, not from the returned intent.
        val base64 = CameraResult.base64
        if (resultCode != Activity.RESULT_OK || base64.isNullOrEmpty()) return
        when (requestCode) {
            // The ID front is sent as type "2" and the back (next line) as type "1".
            REQUEST_FRONT -> viewModel.idCardRecognition("2", base64) {}
            REQUEST_BACK -> viewModel.idCardRecognition("1", base64) {}
            // The hand-held photo is only uploaded, as image type "11", and its saved path becomes
            // handUrl.
            REQUEST_HAND -> apiCall(block = { repoRepository.uploadImageV2(UploadImageRequest("11", base64)) },
                onSuccess = { viewModel.handUrl.value = it?.savePath })
            REQUEST_CARD -> viewModel.bankCardRecognition(base64, {}, {})
        }
    }

    companion object {
        const val REQUEST_FRONT = 201
        const val REQUEST_BACK = 202
        const val REQUEST_HAND = 203
        const val REQUEST_CARD = 204
    }
}
