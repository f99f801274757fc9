/*
 * Carries an app id, app key and flash token, each nullable.
 */
package com.xs.wfm.bean

data class MobileQueryRequest(
        val appId: String?,
        val flashToken: String?,
        val appKey: String?
)
