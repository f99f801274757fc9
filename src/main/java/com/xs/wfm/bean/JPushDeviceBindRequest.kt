/*
 * Device binding input: a type and the JPush registration id, neither with a default.
 */
package com.xs.wfm.bean

data class JPushDeviceBindRequest(
    val type: String?,
    val registrationId: String?
)
