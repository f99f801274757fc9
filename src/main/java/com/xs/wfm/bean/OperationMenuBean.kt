/*
 * Wraps a nullable list of HomeMenuData menu entries.
 */
package com.xs.wfm.bean

data class OperationMenuBean(
    val menuList: List<HomeMenuData>? = null
)
