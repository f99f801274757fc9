package com.xs.wfm.util

import com.xs.template.UenApp

object ScreenUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = AbScreenUtils.dp2px(UenApp.application, dp)
}
