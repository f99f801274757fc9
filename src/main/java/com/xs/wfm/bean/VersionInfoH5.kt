/*
 * Mutable holder where every field is nullable: H5 version, link, Md5, state and an incremental
 * update list.
 */
package com.xs.wfm.bean

data class VersionInfoH5(
    var h5Version: String?,
    var projectH5Link: String?,
    var projectH5Md5: String?,
    var state: String?,
    var incrementalUpdateList: MutableList<IncrementalUpdate>?
)
