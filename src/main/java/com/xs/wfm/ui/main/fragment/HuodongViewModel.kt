/*
 * Exposes four backend queries to the screen. Each method runs one repository call inside apiCall
 * and passes the result to the caller's lambdas, so callers get data only through callbacks, never
 * through return values. All requests share one repository instance held by the view model, and no
 * call depends on another having run first.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.QueryActivityListItem
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.bean.SelectAllActivityRewardRequestBean
import com.xs.wfm.bean.SelectAllActivityRewardResponseBean
import com.xs.wfm.net.XsApiRepository

class HuodongViewModel : BaseViewModel() {
    /**
     * Created once with the view model and reused by every request below.
     */
    private val repoRepository = XsApiRepository()

    /**
     * Only success is forwarded: no onError is passed, so the caller gets no callback when this
     * request fails.
     */
    fun queryRotationChart(onSuccess: (List<QueryRotationChartResponseBean>) -> Unit) {
        apiCall(
            false,
            block = { repoRepository.queryRotationChart() },
            onSuccess = { onSuccess(it) }
        )
    }

    fun selectAllActivityReward(
        year: Int,
        onSuccess: (SelectAllActivityRewardResponseBean) -> Unit,
        onError: (message: ErrorMessage) -> Unit
    ) {
        // Leaves apiCall's leading flag at its default, unlike queryRotationChart, which passes
        // false explicitly.
        apiCall(
            block = {
                repoRepository.selectAllActivityReward(SelectAllActivityRewardRequestBean(year))
            },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun selectAllActivityRewardV2(
        year: Int?,
        onSuccess: (QueryActivityListItem) -> Unit,
        onError: (message: ErrorMessage) -> Unit
    ) {
        // The year, possibly null, goes into the same request bean type that
        // selectAllActivityReward uses, but this request is sent through queryActivityList.
        apiCall(
            block = {
                repoRepository.queryActivityList(SelectAllActivityRewardRequestBean(year))
            },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun queryAgentActivity(
        page: Int,
        onSuccess: (List<QueryAgentActivityResponseItem>) -> Unit,
        onError: (message: ErrorMessage) -> Unit
    ) {
        apiCall(
            block = {
                repoRepository.queryAgentActivity()
            },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }
}
