package com.xs.wfm.bean

/**
 * imageType "3" licence, "4" ID front, "5" ID back, "11" hand-held, "12" bank card.
 */
data class ImageInfo(
    val imageType: String? = null,
    val savePath: String? = null
)
