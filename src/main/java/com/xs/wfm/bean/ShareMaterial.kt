/*
 * Holds one nullable classificationNo string, compared and hashed by value.
 */
package com.xs.wfm.bean

data class ShareMaterial(val classificationNo: String?) {
    override fun toString(): String {
        return "ShareMaterial(classificationNo=$classificationNo)"
    }
}
