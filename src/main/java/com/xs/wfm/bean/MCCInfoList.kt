/*
 * A list wrapper of nested MCCInfo entries, each an mccCode paired with an mccName.
 */
package com.xs.wfm.bean

data class MCCInfoList(
    val list: List<MCCInfo>? = null
) {
    data class MCCInfo(
        val mccCode: String? = null,
        val mccName: String? = null
    )
}
