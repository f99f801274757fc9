/*
 * Forwards XsApiRepository requests for agent bills and account types through apiCall, handing
 * results and errors to the caller's callbacks. isLoading follows only the bill query.
 */
package com.xs.wfm.ui.bill

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AcctTypeFatherBean
import com.xs.wfm.bean.AgentBillBean
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.net.XsApiRepository

class BillViewModel : BaseViewModel() {

    /**
     * Starts true before any query. It is set true when the bill request runs and false on either
     * outcome.
     */
    var isLoading = true

    private val repoRepository = XsApiRepository()

    fun queryAgentBillList(
        data: AgentBillRequest,
        onSuccess: (List<AgentBillBean>) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(block = {
            isLoading = true
            repoRepository.queryAgentBillList(data)
        }, onError = {
            isLoading = false
            onError(it)
        }, onSuccess = {
            isLoading = false
            onSuccess(it)
        })
    }

    fun getAcctTypeEnum(
        onSuccess: (List<AcctTypeBean>) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(
            block = { repoRepository.getAcctTypeEnum() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * No onError is passed, so the caller gets no error callback.
     */
    fun getAcctType(
        onSuccess: (AcctTypeFatherBean) -> Unit
    ) {
        apiCall(
            block = { repoRepository.getAcctType() },
            onSuccess = {
                onSuccess(it)
            }
        )
    }
}
