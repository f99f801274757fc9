package com.xs.wfm.util

import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant

/** The signed-in user is a salesman. */
fun isSalesmanRole() = isSalesmanChecked()

/** The signed-in user's organisation is a first-level (general) agent. */
fun isOrgLvl1() = SpHelper.getString(XsConstant.SpKey.LOGIN_ORG_LV) == XsConstant.LEVEL.ORG_LEVEL_1
