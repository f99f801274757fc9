/*
 * Mutable holder of download and H5 project details; state and phoneVersion are the only non-null
 * fields.
 */
package com.xs.wfm.bean

data class VersionBean(
    var downLoadUrl: String?,
    var state: String,
    var phoneVersion: String,
    var versionDetail: String?,
    var projectH5Link: String?,
    var projectH5Md5: String?,
    var projectList: MutableList<ProjectListItem>?
)
