package com.xs.wfm.util.ext

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Shows [text] with the first [highlight] in it coloured [color]. */
fun TextView.changeForegroundColor(text: String, highlight: String, @ColorRes color: Int) {
    val start = text.indexOf(highlight)
    this.text = if (start < 0 || highlight.isEmpty()) text else SpannableString(text).apply {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
