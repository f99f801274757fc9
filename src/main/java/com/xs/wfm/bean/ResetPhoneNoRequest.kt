/*
 * Immutable pair of a phone number and a code, both nullable.
 */
package com.xs.wfm.bean

data class ResetPhoneNoRequest(val phoneNo: String?, val code: String?) {
    override fun toString(): String {
        return "ResetPhoneNoRequest(phoneNo=$phoneNo, code=$code)"
    }
}
