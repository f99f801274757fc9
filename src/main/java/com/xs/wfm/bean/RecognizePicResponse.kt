/*
 * Recognised card data: image url, bank name, numbers and code, card number and card type.
 */
package com.xs.wfm.bean

data class RecognizePicResponse(
    val cardUrl: String? = null,
    val bankName: String? = null,
    val bankNo: String? = null,
    val cardNo: String? = null,
    val bankCode: String? = null,
    val parentBankNo: String? = null,
    val cardType: String? = null
)
