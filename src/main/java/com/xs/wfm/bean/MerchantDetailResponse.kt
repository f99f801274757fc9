/*
 * Merchant detail reply: shop id, name, type and status, contact name and phone, and address.
 */
package com.xs.wfm.bean

data class MerchantDetailResponse(
    val shopId: String? = null,
    val shopName: String? = null,
    val shopType: String? = null,
    val status: String? = null,
    val contactName: String? = null,
    val contactPhone: String? = null,
    val address: String? = null
)
