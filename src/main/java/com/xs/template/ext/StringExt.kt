/*
 * String helpers that forward to the app's util functions, under names of their own.
 */
package com.xs.template.ext

import com.xs.template.widget.CustomToast
import com.xs.wfm.util.checkPhone as wfmCheckPhone
import com.xs.wfm.util.isBlank as wfmIsBlank
import com.xs.wfm.util.toPhoneNumberShow as wfmToPhoneNumberShow

/**
 * A null or empty string shows no toast.
 */
fun String?.showToast(type: Int = CustomToast.DEFAULT) = showToast(this, type)

fun String?.checkPhone(): Boolean = wfmCheckPhone()

/** Like the app's isBlank, and a blank text is blank too. */
fun <T> isBlank(value: T): Boolean = (value is CharSequence && value.isBlank()) || wfmIsBlank(value)

/**
 * True only for text that holds a non-whitespace character; null counts as blank.
 */
fun CharSequence?.isNotBlank(): Boolean = !isNullOrBlank()

fun String?.toPhoneNumberShow(): String = wfmToPhoneNumberShow()
