/*
 * A view model that fetches advert lists, including those for the splash screen, and a pre-login
 * switch config. Each method passes one repository call to apiCall as its block and hands the
 * result to the caller's onSuccess. Every method except the first also forwards failures to the
 * caller's onError. The first method names showLoading = false; the "new" variant passes true as
 * its first positional argument, where the splash and config calls pass false.
 */
package com.xs.wfm.ui.advertising

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.OneKeyLoginSwitchBean
import com.xs.wfm.net.XsApiRepository

/**
 * Calls are made through the apiCall extension, which runs the repository block and routes the
 * outcome to the callbacks.
 */
class AdvertisingModel : BaseViewModel() {
    /**
     * One repository instance, created with the model, serves every request below.
     */
    private val repoRepository = XsApiRepository()

    /**
     * 广告
     */
    fun queryAdvertisementInfo(
        data: AdvertisingRequest,
        onSuccess: (List<AdvertisingBean>) -> Unit
    ) = apiCall(
        showLoading = false,
        block = { repoRepository.queryAdvertisementInfo(data) },
        onSuccess = { onSuccess(it) }
    )
    /**
     * 广告(新)
     */
    fun queryAdvertisementInfoNew(
        data: AdvertisingRequest,
        onSuccess: (List<AdvertisingBean>) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) = apiCall(
        true, false,
        { repoRepository.queryAdvertisementInfo(data) },
        onError = { onError(it) },
        onSuccess = { onSuccess(it) }
    )

    /**
     * 广告(开屏页)
     */
    fun querySplashAdvertisementInfo(
        onSuccess: (List<AdvertisingBean>) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) = apiCall(
        false, false,
        { repoRepository.querySplashAdvertisementInfo() },
        onError = { onError(it) },
        onSuccess = { onSuccess(it) }
    )


    /*获取闪验*/
    fun getLoginBeforeConfig(
        onSuccess: (result: OneKeyLoginSwitchBean) -> Unit,
        onError: (errorMessage: ErrorMessage) -> Unit
    ) = apiCall(
        false,
        false,
        { repoRepository.getLoginBeforeConfig() },
        onError = { onError(it) },
        onSuccess = { onSuccess(it) }
    )
}
