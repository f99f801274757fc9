/*
 * Picture recognition input: a type and the image as base64 text.
 */
package com.xs.wfm.bean

data class RecognizePicRequest(
    val type: String? = null,
    val imgBase64: String? = null
)
