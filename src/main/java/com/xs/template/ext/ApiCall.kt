package com.xs.template.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.xs.template.UenApp
import com.xs.template.base.UenBaseActivity
import com.xs.template.bean.CommonResponseV1
import com.xs.template.bean.ErrorMessage
import com.xs.template.widget.CustomToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs [block] off the main thread and hands its data to [onSuccess] on the main thread; a failure reply, an
 * HTTP or network error reaches [onError] with a readable content, which is also toasted. A rejected token
 * posts "forced_offline" on EventBus. With [showLoading] the top activity shows its loading view meanwhile.
 */
fun <T> ViewModel.apiCall(
    showLoading: Boolean = true,
    isDarkModel: Boolean = true,
    block: suspend () -> CommonResponseV1<T>,
    onError: (ErrorMessage) -> Unit = {},
    onSuccess: (T) -> Unit
): Job = viewModelScope.launchApi(showLoading, block, onError, onSuccess)

/** The same for a screen, bound to its lifecycle. */
fun <T> UenBaseActivity.apiCall(
    showLoading: Boolean = true,
    isDarkModel: Boolean = true,
    block: suspend () -> CommonResponseV1<T>,
    onError: (ErrorMessage) -> Unit = {},
    onSuccess: (T) -> Unit
): Job = lifecycleScope.launchApi(showLoading, block, onError, onSuccess)

internal fun <T> CoroutineScope.launchApi(
    showLoading: Boolean,
    block: suspend () -> CommonResponseV1<T>,
    onError: (ErrorMessage) -> Unit,
    onSuccess: (T) -> Unit
): Job = launch(Dispatchers.Main) {
    val loading = if (showLoading) UenApp.topTask as? UenBaseActivity else null
    loading?.showLoadingView()
    val response = try {
        withContext(Dispatchers.IO) { block() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        CommonResponseV1(null, when (e) {
            is HttpException -> "服务器异常(${e.code()})"
            is IOException -> "网络连接失败，请稍后重试"
            else -> "数据异常，请稍后重试"
        })
    } finally {
        loading?.closeLoadingView()
    }
    if (response.isSuccess()) {
        @Suppress("UNCHECKED_CAST")
        onSuccess(response.data as T)
        return@launch
    }
    if (response.code == CommonResponseV1.TOKEN_INVALID) EventBus.getDefault().post("forced_offline")
    val error = ErrorMessage(response.code, response.message ?: "请求失败")
    showToast(error.content, CustomToast.ERROR)
    onError(error)
}
