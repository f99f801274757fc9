/*
 * Licence submission for a shop: licence name and number, two validity dates, and a list of
 * ImageInfo entries.
 */
package com.xs.wfm.bean

data class CompanyLicenseRequest(
    val shopId: String? = null,
    val busLicName: String? = null,
    val busLicNum: String? = null,
    val busLicValidationStart: String? = null,
    val busLicValidation: String? = null,
    val imgInfos: List<ImageInfo>? = null
)
