/*
 * Store submission for a shop: name, address and a list of ImageInfo images.
 */
package com.xs.wfm.bean

data class CompanyStoresRequest(
    val shopId: String? = null,
    val shopName: String? = null,
    val shopAddress: String? = null,
    val imgInfos: List<ImageInfo>? = null
)
