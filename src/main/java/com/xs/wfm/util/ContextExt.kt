package com.xs.wfm.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Copies [text] to the clipboard. */
fun Context.clipBoard(text: String) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
}
