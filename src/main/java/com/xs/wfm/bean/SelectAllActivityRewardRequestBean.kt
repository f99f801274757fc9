/*
 * Wraps a single nullable integer actDate, compared and hashed by value.
 */
package com.xs.wfm.bean

data class SelectAllActivityRewardRequestBean(val actDate: Int?) {
    override fun toString(): String {
        return "SelectAllActivityRewardRequestBean(actDate=$actDate)"
    }
}
