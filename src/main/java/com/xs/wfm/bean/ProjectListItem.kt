/*
 * Mutable project record in which every field may be null, including the H5 link and its MD5.
 */
package com.xs.wfm.bean

data class ProjectListItem(
    var appId: String?,
    var id: String?,
    var appName: String?,
    var createTime: String?,
    var dataStatus: String?,
    var projectH5Link: String?,
    var projectH5Md5: String?
)
