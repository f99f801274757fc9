/*
 * Immutable value holder for account, bank, card, certificate and mobile details plus a list of
 * ImageInfo records; every property is nullable, so readers must handle absent values.
 */
package com.xs.wfm.bean

data class RealNameAuthQueryResponse(
    val accountName: String?,
    val accountType: String?,
    val bankCode: String?,
    val bankName: String?,
    val bankBranch: String?,
    val bankNo: String?,
    val cardNo: String?,
    val cardType: String?,
    val cerNo: String?,
    val certAddress: String?,
    val certDistrict: String?,
    val certValidation: String?,
    val certValidationStart: String?,
    val mobile: String?,
    val parentBankNo: String?,
    val userRealName: String?,
    val imgInfos: List<ImageInfo>?,
    val bankAddress: String?
)
