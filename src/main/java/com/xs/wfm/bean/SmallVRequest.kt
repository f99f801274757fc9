package com.xs.wfm.bean

/**
 * Request of the small-merchant submit calls and reply of queryMerchantInputInfo.
 */
data class SmallVRequest(
    val shopId: String? = null,
    val userRealName: String? = null,
    val cerNo: String? = null,
    val certValidationStart: String? = null,
    val certValidation: String? = null,
    val cardNo: String? = null,
    val bankName: String? = null,
    val bankCode: String? = null,
    val bankNo: String? = null,
    val parentBankNo: String? = null,
    val reservedMobile: String? = null,
    val imgInfos: List<ImageInfo>? = null
)
