/*
 * Reply with an optional total count and a bind count kept as text.
 */
package com.xs.wfm.bean

data class SelectDeviceBindResonseBean(
    val total: Int? = null,
    val bindCount: String? = null
)
