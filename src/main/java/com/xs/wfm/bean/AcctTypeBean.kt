package com.xs.wfm.bean

/**
 * <p/>
 * [收入支出-收入/支出信息]
 *
 */
data class AcctTypeBean(
    var isSelected: Boolean = false,
    val type: String?,
    val describe: String?
)
