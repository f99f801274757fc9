/*
 * Paging pair of a page number and a row count, both non-null integers.
 */
package com.xs.wfm.bean

data class Page(
    val page: Int,
    val rows: Int
)
