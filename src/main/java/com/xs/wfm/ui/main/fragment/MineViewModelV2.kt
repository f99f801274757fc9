/*
 * Wraps five repository requests in apiCall, each handing its result to a callback the caller
 * supplies. All requests share one repository, and no call needs another to run first.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.AgentInfoBean
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.bean.UpdateZhanyeRateRequest
import com.xs.wfm.bean.ZhanyeRateBean
import com.xs.wfm.net.XsApiRepository

class MineViewModelV2: BaseViewModel() {
    /**
     * Created once with the view model and shared by every request below.
     */
    private val repoRepository = XsApiRepository()

    /**
     * 代理商详细信息查询
     * @param onSuccess Function1<AgentBasicInfoData, Unit>
     * @param onError Function1<ErrorMessage, Unit>
     */
    fun queryAgentBasicInfo(
        onSuccess: (AgentBasicInfoData) -> Unit,
        onError: (ErrorMessage) -> Unit,
    ) {
        // Passes two false flags by position, unlike the calls that keep apiCall's defaults; the
        // error goes back to the caller unchanged.
        apiCall(
            false,
            false,
            block = { repoRepository.queryAgentBasicInfo() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 代理商信息查询
     * @param onSuccess Function1<AgentInfoBean, Unit>
     */
    fun queryAgentInfo(onSuccess: (AgentInfoBean) -> Unit) {
        // No error callback is given, so the caller hears only of success.
        apiCall(
            block = { repoRepository.queryAgentInfo() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 组织信息 组织账户余额
     * @param onSuccess Function1<OrgAccountBalanceData, Unit>
     * @param onError Function0<Unit>
     */
    fun getOrgAccountBalance(
        onSuccess: (OrgAccountBalanceData) -> Unit,
        onError: () -> Unit,
    ) {
        // The ErrorMessage is dropped; the caller learns only that the request failed.
        apiCall(
            block = { repoRepository.getOrgAccountBalance() },
            onError = { onError() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 账户详情-获取战业费率
     */
    fun queryAgentRate(onSuccess: (ZhanyeRateBean) -> Unit) {
        // A new blank request is built inside the block on every call.
        apiCall(
            false,
            false,
            block = {
                val request = CommonBlankRequest()
                repoRepository.queryAgentRate(request)
            },
            onSuccess = { bean -> onSuccess(bean) }
        )
    }

    /**
     * 保存账户费率
     */
    fun updateAgentRate(data: UpdateZhanyeRateRequest, onSuccess: () -> Unit) {
        // The update's result is discarded, since onSuccess takes no arguments.
        apiCall(
            block = {
                repoRepository.updateAgentRate(data)
            },
            onSuccess = { onSuccess() }
        )
    }
}
