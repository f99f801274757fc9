/*
 * Adds a watcher that re-spaces the phone digits after each edit, then puts the cursor back by
 * counting digits rather than characters before it.
 */
package com.xs.template.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object EditFormatUtil {

    /** Keeps the typed phone number spaced as "138 1234 5678", the cursor staying after the same digit. */
    @JvmStatic
    fun phoneNumAddSpace(editText: EditText?) {
        if (editText == null) return
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: return
                val plain = text.replace(" ", "")
                val spaced = StringBuilder()
                // A space goes before the fourth and the eighth digit, so 13812345678 becomes "138
                // 1234 5678"; any later digits follow with no more spaces.
                plain.forEachIndexed { i, c ->
                    if (i == 3 || i == 7) spaced.append(' ')
                    spaced.append(c)
                }
                // Replacing the text fires this watcher again, and this early return ends that
                // second pass.
                if (spaced.toString() == text) return
                val cursor = editText.selectionEnd.coerceIn(0, text.length)
                // Counts the digits left of the cursor. For "1381" with the cursor at 4 this gives
                // 4, and the loop walks "138 1" to position 5.
                val before = text.substring(0, cursor).count { it != ' ' }
                var pos = 0
                var seen = 0
                while (pos < spaced.length && seen < before) {
                    if (spaced[pos] != ' ') seen++
                    pos++
                }
                s.replace(0, s.length, spaced)
                editText.setSelection(pos.coerceAtMost(editText.text.length))
            }
        })
    }
}
