/*
 * Holds an image type code plus the image as Base64 text; AuthActivityV2 sends type "11".
 */
package com.xs.wfm.bean

data class UploadImageRequest(
    val imageType: String? = null,
    val imgBase64: String? = null
)
