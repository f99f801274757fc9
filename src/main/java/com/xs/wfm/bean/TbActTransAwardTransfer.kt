/*
 * Holds an act code, act name and profit, each a nullable string.
 */
package com.xs.wfm.bean

data class TbActTransAwardTransfer(
    val actCode: String?,
    val actName: String?,
    val profit: String?
)
