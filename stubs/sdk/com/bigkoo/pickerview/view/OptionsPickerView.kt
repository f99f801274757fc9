// Stand-in for Android-PickerView (wheel pickers): a one-column option picker with cancel/submit; submit hands the chosen index to OnOptionsSelectListener.
package com.bigkoo.pickerview.view

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

class OptionsPickerView<T>(private val b: OptionsPickerBuilder) : BasePickerView(b.context) {
    private val picker = NumberPicker(context)

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        fun button(text: String, color: Int?) = TextView(context).apply {
            this.text = text
            color?.let { setTextColor(it) }
            setPadding(pad, pad, pad, pad)
        }
        val cancel = button(b.cancelText, b.cancelColor)
        val submit = button(b.submitText, b.submitColor)
        cancel.setOnClickListener { dismiss() }
        submit.setOnClickListener {
            // There is only one wheel here, so the second and third indexes are always 0, while
            // the library reports the index of each linked wheel.
            b.listener?.onOptionsSelect(picker.value, 0, 0, submit)
            dismiss()
        }
        val bar = LinearLayout(context).apply {
            addView(cancel)
            addView(LinearLayout(context), LinearLayout.LayoutParams(0, 1, 1f))
            addView(submit)
        }
        picker.wrapSelectorWheel = false
        setContent(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(bar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(picker)
        })
    }

    fun setPicker(optionsItems: List<T>?) {
        val items = optionsItems.orEmpty().map { it.toString() }
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = maxOf(0, items.size - 1)
        if (items.isNotEmpty()) picker.displayedValues = items.toTypedArray()
    }

    fun setSelectOptions(option1: Int) {
        picker.value = option1.coerceIn(picker.minValue, picker.maxValue)
    }
}
