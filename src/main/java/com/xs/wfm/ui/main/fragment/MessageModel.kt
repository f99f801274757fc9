/*
 * Wraps XsApiRepository calls for the message screens. Each method passes or builds a request,
 * runs the repository call inside BaseViewModel's apiCall, and hands the result to the caller's
 * callbacks. Only queryPageData and queryHotActivity take an error callback. The companion holds
 * the intent keys that MessageDetailsActivity reads, plus a day length.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.Page2
import com.xs.wfm.bean.QueryHotActivityRequest
import com.xs.wfm.bean.QueryHotActivityResponse
import com.xs.wfm.net.XsApiRepository

class MessageModel : BaseViewModel() {

    /**
     * One repository per model instance, shared by every request method.
     */
    private val repoRepository: XsApiRepository = XsApiRepository()

    fun queryPageData(
        data: Page,
        onSuccess: (List<MessageCenterBean>) -> Unit,
        onError: (ErrorMessage) -> Unit,
        loading: Boolean = true
    ) {
        // The caller sets the loading flag, which defaults to true. The other methods either fix
        // it or leave apiCall's default.
        apiCall(loading, block = {
            repoRepository.queryPageData(
                data
            )
        },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) })
    }

    fun queryHotActivity(
        onSuccess: (QueryHotActivityResponse) -> Unit, onError: (ErrorMessage) -> Unit
    ) {
        // The fixed Page2(1, 3) arguments mean callers cannot change the paging of this query.
        val data = QueryHotActivityRequest(Page2(1, 3))

        apiCall(block = {
            repoRepository.queryHotActivity(
                data
            )
        },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) })
    }

    fun selectByNoticeId(
        data: MessageRequest,
        onSuccess: (MessageCenterBean) -> Unit
    ) {
        apiCall(
            block = { repoRepository.selectByNoticeId(data) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun deleteByNoticeId(
        data: MessageRequest,
        onSuccess: () -> Unit
    ) {
        apiCall(
            block = { repoRepository.deleteByNoticeId(data) },
            onSuccess = { onSuccess() }
        )
    }

    fun selectUnreadNoticeNub(
        onSuccess: (Int) -> Unit
    ) {
        // Passes false as the loading flag, as selectNotice does.
        apiCall(
            false,
            block = { repoRepository.selectUnreadNoticeNub() },
            onSuccess = { onSuccess(it) }
        )
    }

    fun selectNewNotice(
        onSuccess: (List<MessageCenterBean>) -> Unit
    ) {
        apiCall(
            block = { repoRepository.selectNewNotice() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * Unlike selectNewNotice and selectByNoticeId, the result type is nullable, so a reply with no
     * notice reaches the callback as null.
     */
    fun selectNotice(
        onSuccess: (MessageCenterBean?) -> Unit
    ){
        apiCall(
            false,
            block = { repoRepository.selectNotice() },
            onSuccess = { it: MessageCenterBean? -> onSuccess.invoke(it) }
        )
    }

    companion object {
        const val KEY_NOTICE_ID = "noticeId"
        const val KEY_NOTICE_TYPE =
            "noticeType"
        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000. This product fits in Int
         * before it is stored as Long.
         */
        const val DAY: Long = 24 * 60 * 60 * 1000
    }
}
