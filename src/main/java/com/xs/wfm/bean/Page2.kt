/*
 * Same page and rows shape as Page; QueryHotActivityRequest nests this type.
 */
package com.xs.wfm.bean

data class Page2(
    val page: Int,
    val rows: Int
)
