/*
 * Runs XsApiRepository.devBindRecQuery inside apiCall and reports through one callback: a new
 * MutableList on success, or null on error, so a null response and an error reach the caller the
 * same way.
 */
package com.xs.wfm.ui.share

import androidx.lifecycle.ViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.net.XsApiRepository

class PosterViewModel : ViewModel() {

    private val repoRepository = XsApiRepository()

    fun devBindRecQuery(data: ShopIdRequest, onSuccess: ((MutableList<TerminalBindBean>?) -> Unit)) {
        apiCall(block = {
            repoRepository.devBindRecQuery(data)
        }, onError = {
            onSuccess(null)
        }){
            onSuccess(it?.toMutableList())
        }
    }

}
