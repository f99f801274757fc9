package com.xs.wfm.bean

/**
 * advertisementTypeCode "01" splash, "02" interstitial, "03" banner.
 */
data class AdvertisingRequest(
    val advertisementActivityType: String?,
    val advertisementTypeCode: String?
)
