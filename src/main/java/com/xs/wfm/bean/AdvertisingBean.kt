package com.xs.wfm.bean

import java.io.Serializable

/**
 * Passed to AdActivity as an Intent extra, hence Serializable.
 * primordialTopTabState "0" = show the native title bar.
 */
data class AdvertisingBean(
    val advertisementInfoId: String? = null,
    val advertisementImgUrl: String? = null,
    val jumpInfo: String? = null,
    val primordialTopTabState: String? = null,
    val topTabStateName: String? = null
) : Serializable
