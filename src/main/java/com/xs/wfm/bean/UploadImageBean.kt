/*
 * Carries one optional saved path string, null by default.
 */
package com.xs.wfm.bean

data class UploadImageBean(
    val savePath: String? = null
)
