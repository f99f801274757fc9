/*
 * Holds the three editable fields as LiveData. They are seeded once from XsConstant.AppConfig when
 * the model is built, with null stored as an empty string. updateAgentBasicInfo sends whatever the
 * fields hold at call time and forwards success or the error message.
 */
package com.xs.wfm.ui.main.userinfo

import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.UserInfoChangeRequest
import com.xs.wfm.net.XsApiRepository

/**
 * 代理商基本信息修改: 三个字段从当前信息开始, 未改动的字段按原值提交
 */
class UserInfoModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    val busContact = MutableLiveData(XsConstant.AppConfig.busContact ?: "")
    val busPhone = MutableLiveData(XsConstant.AppConfig.busPhone ?: "")
    val email = MutableLiveData(XsConstant.AppConfig.email ?: "")

    fun updateAgentBasicInfo(onSuccess: () -> Unit, onError: (ErrorMessage) -> Unit) {
        val request = UserInfoChangeRequest(busContact.value, busPhone.value, email.value)
        apiCall(
            block = { repoRepository.updateAgentBasicInfo(request) },
            onError = { onError(it) },
            onSuccess = { onSuccess() }
        )
    }
}
