/*
 * Licence reply: card url, licence name and number, two validity dates and an address, all
 * nullable.
 */
package com.xs.wfm.bean

data class LicenseIdentityResponse(
    val cardUrl: String? = null,
    val busLicName: String? = null,
    val busLicNum: String? = null,
    val busLicValidationStart: String? = null,
    val busLicValidation: String? = null,
    val address: String? = null
)
