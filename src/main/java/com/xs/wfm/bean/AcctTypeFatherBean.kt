package com.xs.wfm.bean

/**
 * <p/>
 * [账户父类类型]
 *
 */
data class AcctTypeFatherBean(
    val inList: List<AcctTypeBean>?,
    val outList: List<AcctTypeBean>?
)
