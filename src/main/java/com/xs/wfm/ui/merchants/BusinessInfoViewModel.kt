/*
 * Runs two independent lookups for one merchant: full details by shopId, and the verification
 * record by shopId plus shopType. Each passes the nullable response to its callback.
 */
package com.xs.wfm.ui.merchants

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.MerchantDetailResponse
import com.xs.wfm.bean.QueryVerifyDetailInfoResponseBean
import com.xs.wfm.net.XsApiRepository

class BusinessInfoViewModel : BaseViewModel() {

    private val repoRepository: XsApiRepository = XsApiRepository()

    fun queryMerchantDetail(shopId: String, onSuccess: (MerchantDetailResponse?) -> Unit) {
        apiCall(block = { repoRepository.queryMerchantDetail(shopId) }, onSuccess = { onSuccess(it) })
    }

    fun queryVerifyDetailInfo(shopId: String, shopType: String, onSuccess: (QueryVerifyDetailInfoResponseBean?) -> Unit) {
        apiCall(block = { repoRepository.queryVerifyDetailInfo(shopId, shopType) }, onSuccess = { onSuccess(it) })
    }
}
