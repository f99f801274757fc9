/*
 * Describes an incremental update package: the app and channel it targets, its version numbers,
 * and its download link with MD5.
 */
package com.xs.wfm.bean

data class IncrementalUpdate(
    var appId: String?,
    var channel: String?,
    var dataStatus: String?,
    var dataVersion: String?,
    var h5Version: String?,
    var phoneVersion: String?,  //客户端最新版本号
    var projectH5Link: String?, //增量包下载H5地址
    var projectH5Md5: String?,  //增量包MD5
    var id: String?
)
