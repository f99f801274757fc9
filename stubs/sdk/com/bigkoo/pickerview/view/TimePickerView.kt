// Stand-in for Android-PickerView (wheel pickers): a date/time picker made of NumberPickers, one per shown field, limited to the range; returnData() hands the chosen date to OnTimeSelectListener.
package com.bigkoo.pickerview.view

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

class TimePickerView(private val b: TimePickerBuilder) : BasePickerView(b.context) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    private val cal = (b.date?.clone() as Calendar?) ?: Calendar.getInstance()
    private val pickers = arrayOfNulls<NumberPicker>(6)

    init {
        b.start?.let { if (cal.before(it)) cal.timeInMillis = it.timeInMillis }
        b.end?.let { if (cal.after(it)) cal.timeInMillis = it.timeInMillis }
        val wheels = LinearLayout(context)
        for (i in 0 until 6) if (b.type.getOrElse(i) { false }) {
            val picker = NumberPicker(context)
            val label = b.labels.getOrElse(i) { "" }
            picker.setFormatter { v -> "${if (i == 1) v + 1 else v}$label" }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) b.colorCenter?.let { picker.textColor = it }
            picker.setOnValueChangedListener { _, _, v -> setField(i, v); refresh() }
            pickers[i] = picker
            wheels.addView(picker, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (b.layoutRes != 0) {
            val custom = LayoutInflater.from(context).inflate(b.layoutRes, root, false)
            root.addView(custom)
            val slotId = context.resources.getIdentifier("timepicker", "id", context.packageName)
            val slot = if (slotId != 0) custom.findViewById<ViewGroup>(slotId) else null
            if (slot != null) { slot.removeAllViews(); slot.addView(wheels, -1, -2) } else root.addView(wheels)
            b.customListener?.customLayout(custom)
        } else root.addView(wheels)
        refresh()
        setContent(root)
    }

    private fun setField(i: Int, v: Int) {
        val day = cal.get(Calendar.DAY_OF_MONTH)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(fields[i], v)
        if (i != 2) cal.set(Calendar.DAY_OF_MONTH, minOf(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)))
    }

    private fun refresh() {
        for (i in 0 until 6) {
            val f = fields[i]
            var min = if (i == 0) 1900 else cal.getActualMinimum(f)
            var max = if (i == 0) 2100 else cal.getActualMaximum(f)
            b.start?.let { s -> if ((0 until i).all { cal.get(fields[it]) == s.get(fields[it]) }) min = maxOf(min, s.get(f)) }
            b.end?.let { e -> if ((0 until i).all { cal.get(fields[it]) == e.get(fields[it]) }) max = minOf(max, e.get(f)) }
            val value = cal.get(f).coerceIn(min, maxOf(min, max))
            if (value != cal.get(f)) setField(i, value)
            pickers[i]?.run { minValue = min; maxValue = maxOf(min, max); this.value = value }
        }
    }

    fun returnData() {
        // The Calendar's milliseconds pass through unchanged here, while Android-PickerView
        // rebuilds the date from a yyyy-MM-dd HH:mm:ss string, so its milliseconds are zero.
        b.listener?.onTimeSelect(cal.time, null)
    }
}
