// Stand-in for Android-PickerView (wheel pickers): a bottom dialog that holds the picker.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

abstract class BasePickerView(context: Context?) {
    protected val context: Context = requireNotNull(context) { "picker needs a context" }
    /**
     * The picker is always a Dialog here, while Android-PickerView by default adds it to the
     * activity's decor view.
     */
    private val dialog = Dialog(this.context)

    protected fun setContent(view: View) {
        view.setBackgroundColor(Color.WHITE)
        dialog.setContentView(view)
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    open fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing() = dialog.isShowing
}
