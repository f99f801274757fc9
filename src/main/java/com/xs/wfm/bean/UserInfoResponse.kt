/*
 * Groups a nullable BaseUser, non-null permission and role lists, and two nullable flag strings.
 */
package com.xs.wfm.bean

data class UserInfoResponse(
    val baseUser: BaseUser?,
    val permissions: List<String>,
    val roles: List<Int>,
    val orgDevPolicyFlag: String?,
    val mallShowSwitch: String?
)
