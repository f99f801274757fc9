package com.xs.wfm.bean

/**
 * Always built positionally as (clientVersion, channel, "1", null, "2").
 */
data class VersionRequest(
    val version: String?,
    val channel: String?,
    val phoneType: String?,
    val h5Version: String?,
    val appId: String?
)
