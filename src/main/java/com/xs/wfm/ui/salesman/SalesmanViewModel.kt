/*
 * Backs the salesman screens with a summary of three counts published through LiveData, paged
 * queries of bound and unbound salesmen, and add and unbind calls. Page numbers are sent as
 * strings. The list queries pass both callbacks straight to apiCall, while add and unbind ignore
 * the response and report only success.
 */
package com.xs.wfm.ui.salesman

import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.bean.AgentBusinessManQuery
import com.xs.wfm.bean.ListAgentBusinessMan
import com.xs.wfm.net.XsApiRepository

class SalesmanViewModel : BaseViewModel() {

    private val repoRepository = XsApiRepository()
    val newCount = MutableLiveData<String>()
    val totalCount = MutableLiveData<String>()
    val unbindCount = MutableLiveData<String>()

    fun querySalesManCollect() {
        // Any missing count, or a null summary, is published as "0". This request runs with
        // showLoading off.
        apiCall(showLoading = false, block = { repoRepository.querySalesManCollect() }, onSuccess = {
            newCount.value = it?.newCount ?: "0"
            totalCount.value = it?.totalCount ?: "0"
            unbindCount.value = it?.unbindCount ?: "0"
        })
    }

    fun querySalesMan(
        page: Int,
        searchName: String,
        onSuccess: (ListAgentBusinessMan?) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(block = {
            repoRepository.querySalesMan(AgentBusinessManQuery(page.toString(), bussinessManName = searchName))
        }, onError = onError, onSuccess = onSuccess)
    }

    fun queryUnbindSalesMan(
        page: Int,
        onSuccess: (ListAgentBusinessMan?) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        apiCall(block = {
            repoRepository.queryUnbindSalesMan(AgentBusinessManQuery(page.toString()))
        }, onError = onError, onSuccess = onSuccess)
    }

    fun addSalesMan(man: AgentBusinessMan, onSuccess: () -> Unit) {
        apiCall(block = { repoRepository.addSalesMan(man) }, onSuccess = { _: Any? -> onSuccess() })
    }

    fun unbindSalesMan(man: AgentBusinessMan, onSuccess: () -> Unit) {
        apiCall(block = { repoRepository.unbindSalesMan(man) }, onSuccess = { _: Any? -> onSuccess() })
    }
}
