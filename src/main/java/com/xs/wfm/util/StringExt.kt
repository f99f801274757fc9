/*
 * Validates nullable phone-number and SMS-code strings, tests several value types for emptiness,
 * and spaces a phone number for display. Each checker tests blank, then length, then pattern, and
 * returns false at the first failure; the toast versions also show a message for that failure.
 */
package com.xs.wfm.util

import com.xs.wfm.base.App
import org.json.JSONObject

/********************************************************************************
 *                          String                                             *
 * *******************************************************************************/
fun String?.checkPhone(): Boolean {
    // Null fails the comparison with true, so it reaches the length branch and gets the length
    // message.
    return if (this?.isBlank()==true) {
        AbScreenUtils.showToast(
            App.getInstance().applicationContext, "手机号不能为空"
        )
        false
    } else if (this?.length != 11) {
        AbScreenUtils.showToast(
            App.getInstance().applicationContext, "手机号长度有误"
        )
        false
    } else {
        // Runs only on 11-character input and must match the whole string.
        val reg = Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matchEntire( this)
        if ( reg==null) {
            AbScreenUtils.showToast(
                App.getInstance().applicationContext, "手机号格式有误"
            )
            false
        } else {
            true
        }
    }
}

fun String?.checkPhoneNoToast(): Boolean {
    return if (this?.isBlank()==true) {
        false
    } else if (this?.length != 11) {
        false
    } else {
        val reg = Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matchEntire( this)
        if ( reg==null) {
            false
        } else {
            true
        }
    }
}

/**
 * 验证验证码
 */
fun String?.checkSmsCode():Boolean {
    val input = this
    // Null also gets the length message, since null differs from 6.
    return if (input != null && input.isBlank()) {
        AbScreenUtils.showToast(
            App.getInstance().applicationContext, "验证码不能为空"
        )
        false
    } else if (input?.length != 6) {
        AbScreenUtils.showToast(
            App.getInstance().applicationContext, "验证码长度有误"
        )
        false
    } else {
        true
    }
}

/**
 * A whitespace-only string is not empty. Non-null values of types not listed here, such as a Set
 * or an IntArray, return false.
 */
fun <T> isBlank(value: T): Boolean {
    when (value) {
        null -> {
            return true
        }
        is String -> {
            return value.isEmpty()
        }
        is List<*> -> {
            if (value.size == 0) return true
        }
        is Map<*, *> -> {
            if (value.size == 0) return true
        }
        is JSONObject -> {
            if (value.length() == 0) return true
        }
        is Array<*> -> {
            if (value.size == 0) return true
        }
    }
    return false
}

fun <T> isNotBlank(value: T): Boolean = !isBlank(value)

fun isNotBlanks(vararg values: Any?): Boolean {
    // With no arguments it returns true.
    for (item in values) if (isBlank(item)) return false
    return true
}

/**
 *  手机号码转换为 xxx xxxx xxxx
 */
fun String?.toPhoneNumberShow(): String{
    var phone = this?:""
    var length = phone.length
    // For 13812345678 this gives 138 12345678; length grows by one, so the second cut at 8 yields
    // 138 1234 5678.
    if (length>=3){
        phone = phone.substring(0,3)+ " "+phone.substring(3,length)
        length += 1
    }
    if (length>=8){
        phone = phone.substring(0,8)+ " "+phone.substring(8,length)
        length += 1
    }
    return phone
}
