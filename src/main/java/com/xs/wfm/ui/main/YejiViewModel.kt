/*
 * Wraps the achievement total request. It sends days and type, then hands the response back
 * together with those same two values, so a caller can tell which selection it answers.
 */
package com.xs.wfm.ui.main

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AchievementQueryTotalRequest
import com.xs.wfm.bean.AchievementQueryTotalResponse
import com.xs.wfm.net.XsApiRepository

class YejiViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * 业绩汇总: 回调带回请求时的天数和角色类型, 调用方据此丢弃过期结果
     */
    fun achievementQueryTotal(days: Int, type: Int, onSuccess: (AchievementQueryTotalResponse?, Int, Int) -> Unit) {
        apiCall(
            false,
            block = { repoRepository.achievementQueryTotal(AchievementQueryTotalRequest(days, type)) },
            onSuccess = { onSuccess(it, days, type) }
        )
    }
}
