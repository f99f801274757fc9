/*
 * Holds a company authentication record: status and remark alongside business licence, bank
 * account, card and mobile details and images.
 */
package com.xs.wfm.bean

/**
 * Every field is nullable, so any may be missing.
 */
data class CompanyAuthInfoResponse(
    val companyStatus : String?,
    val companyRemark : String?,
    val accountName : String?,
    val bankBranch : String?,
    val bankName : String?,
    val bankBranchName : String?,
    val bankNo : String?,
    val busLicName : String?,
    val busLicNum : String?,
    val busLicValidation : String?,
    val busLicValidationStart : String?,
    val cardNo : String?,
    val parentBankNo : String?,
    val reservedMobile : String?,
    val userRealName : String?,
    val imgInfos : List<ImageInfo>?,
    val bankAddress : String?
)
