/*
 * Holds a rate string, a remark and an optional list of rate strings.
 */
package com.xs.wfm.bean

data class ZhanyeRateBean(
    val rate: String?,
    val remark: String?,       //备注
    val rateList: List<String>?
)
