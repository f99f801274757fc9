/*
 * Carries a company authentication submission: business licence, bank, card and mobile details and
 * images.
 */
package com.xs.wfm.bean

/**
 * Unlike CompanyAuthInfoResponse, it adds bankCode and lacks companyStatus, companyRemark and
 * bankBranchName; all fields are nullable.
 */
data class CompanyAuthRequest(
    val accountName : String?,
    val bankBranch : String?,
    val bankName : String?,
    val bankNo : String?,
    val bankCode : String?,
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
