/*
 * Wraps three repository calls with apiCall and keeps the licence image URL in licenseUrl. Reading
 * the stored submission takes the URL from the imgInfos entry of type "1", and licence recognition
 * takes the returned cardUrl.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.CompanyAuthInfoResponse
import com.xs.wfm.bean.CompanyAuthRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.LicenseIdentityResponse
import com.xs.wfm.net.XsApiRepository

/**
 * Enterprise authentication: licence recognition, the stored submission and a new submission.
 */
class BusinessAuthViewModel : BaseViewModel() {

    private val repoRepository = XsApiRepository()
    val licenseUrl = MutableLiveData<String>()

    fun queryCompanyAuthInfo(onSuccess: (CompanyAuthInfoResponse?) -> Unit) {
        apiCall(block = { repoRepository.queryCompanyAuthInfo() }, onSuccess = {
            licenseUrl.value = it?.imgInfos?.firstOrNull { img -> img.imageType == LICENSE_TYPE }?.savePath
            onSuccess(it)
        })
    }

    fun busLicenseRecognition(base64: String, onSuccess: (LicenseIdentityResponse?) -> Unit) {
        apiCall(block = { repoRepository.busLicenseRecognition(IdentityBean(LICENSE_TYPE, base64)) }, onSuccess = {
            licenseUrl.value = it?.cardUrl
            onSuccess(it)
        })
    }

    fun companyAuth(request: CompanyAuthRequest, onSuccess: () -> Unit) {
        // The reply is discarded; callers only learn that the call succeeded.
        apiCall(block = { repoRepository.companyAuth(request) }, onSuccess = { onSuccess() })
    }

    companion object {
        /** imageType of the business licence in imgInfos. */
        const val LICENSE_TYPE = "1"
    }
}
