/*
 * One material entry: id, number, picture URL, and collect and share counts, all stored as
 * nullable strings.
 */
package com.xs.wfm.bean

data class ShareMaterialBean(
    val id: String?,
    val materialNo: String?,
    val materialPicUrl: String?,
    val collectNum: String?,
    val shareNum: String?
) {
    override fun toString(): String {
        return "ShareMaterialBean(id=$id, materialNo=$materialNo, materialPicUrl=$materialPicUrl, collectNum=$collectNum, shareNum=$shareNum)"
    }
}
