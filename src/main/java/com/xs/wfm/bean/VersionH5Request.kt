/*
 * Only version must be passed; omitted phoneType and appId become "1" and channel "0", but an
 * explicit null phoneType stays null.
 */
package com.xs.wfm.bean

data class VersionH5Request(
    val version: String?,
    val phoneType: String? = "1",
    val appId: String = "1",
    val channel: String = "0"
)
