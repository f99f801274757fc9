/*
 * Pairs a nullable total count with a nullable list of ShareMaterialBean rows.
 */
package com.xs.wfm.bean

data class ShareMaterialFather(val total: Int?, val rows: List<ShareMaterialBean>?) {
    override fun toString(): String {
        return "ShareMaterialFather(total=$total, rows=$rows)"
    }
}
