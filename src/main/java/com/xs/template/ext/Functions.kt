/*
 * Top-level functions that forward to the extensions of the same names, taking the receiver as an
 * argument.
 */
package com.xs.template.ext

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes

fun takeColor(context: Context, @ColorRes id: Int): Int = context.takeColor(id)

fun textColor(tv: TextView?, @ColorRes id: Int) {
    // A null view is skipped; the colour is resolved with the view's own context.
    tv?.setTextColor(tv.context.takeColor(id))
}

fun takeTextWithOutSpace(et: EditText): String = et.takeTextWithOutSpace()

fun hideKeyboard(view: View?) {
    view?.hideKeyboard()
}

fun checkPhone(phone: String?): Boolean = phone.checkPhone()
