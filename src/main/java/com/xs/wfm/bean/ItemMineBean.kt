/*
 * List row: an Int image id, a name, and content that defaults to empty.
 */
package com.xs.wfm.bean

data class ItemMineBean(
    val image: Int,
    val name: String,
    val content: String = ""
)
