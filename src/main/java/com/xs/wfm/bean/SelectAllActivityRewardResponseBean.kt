/*
 * Holds an activity count and a profit amount as nullable text, null by default.
 */
package com.xs.wfm.bean

data class SelectAllActivityRewardResponseBean(
    val activityNum: String? = null,
    val activityProfitAmount: String? = null
)
