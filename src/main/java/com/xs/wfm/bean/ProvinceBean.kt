package com.xs.wfm.bean

/**
 * Both the request body and the element type of the reply of city/getProvince.
 */
data class ProvinceBean(
    val code: String? = null,
    val name: String? = null,
    val parentCode: String? = null
)
