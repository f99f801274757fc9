package com.xs.wfm.bean

/**
 * <p/>
 * [通用请求实体-含分页]
 *
 */
data class CommonRequest<T>(
    val data: T?,
    val page: Page? = null
)
