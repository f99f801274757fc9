/*
 * Fetches the user's star-level settlement rate through the repository and passes the nullable
 * result straight to onSuccess.
 */
package com.xs.wfm.ui.main.userinfo

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.MyStarSettleRateBean
import com.xs.wfm.net.XsApiRepository

class MyHuilvViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * 我的星级结算费率
     */
    fun queryMyStarSettleRate(onSuccess: (MyStarSettleRateBean?) -> Unit) {
        apiCall(
            block = { repoRepository.queryMyStarSettleRate() },
            onSuccess = { onSuccess(it) }
        )
    }
}
