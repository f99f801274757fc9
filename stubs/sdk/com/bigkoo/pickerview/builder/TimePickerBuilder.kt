// Stand-in for Android-PickerView (wheel pickers): collects the options of a date/time picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(internal val context: Context?, internal val listener: OnTimeSelectListener?) {
    internal var layoutRes = 0
    internal var customListener: CustomListener? = null
    internal var date: Calendar? = null
    internal var start: Calendar? = null
    internal var end: Calendar? = null
    internal var type = booleanArrayOf(true, true, true, false, false, false)
    internal var labels = arrayOf("年", "月", "日", "时", "分", "秒")
    internal var colorCenter: Int? = null

    fun setLayoutRes(res: Int, listener: CustomListener?) = apply { layoutRes = res; customListener = listener }
    fun setDate(date: Calendar?) = apply { this.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }
    fun setType(type: BooleanArray) = apply { this.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { labels = arrayOf(year, month, day, hours, mins, seconds) }
    /**
     * These three setters ignore their arguments here, while Android-PickerView applies the label
     * offsets, the outer item colour and the fading.
     */
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, mins: Int, seconds: Int) = this
    fun setTextColorOut(color: Int) = this
    fun setTextColorCenter(color: Int) = apply { colorCenter = color }
    fun isAlphaGradient(gradient: Boolean) = this
    fun build() = TimePickerView(this)
}
