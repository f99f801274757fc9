// Stand-in for Android-PickerView (wheel pickers): collects the options of a one-column option picker.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(internal val context: Context?, internal val listener: OnOptionsSelectListener?) {
    internal var cancelText = "取消"
    internal var submitText = "确定"
    internal var cancelColor: Int? = null
    internal var submitColor: Int? = null

    fun setCancelText(text: String) = apply { cancelText = text }
    fun setSubmitText(text: String) = apply { submitText = text }
    fun setCancelColor(color: Int) = apply { cancelColor = color }
    fun setSubmitColor(color: Int) = apply { submitColor = color }
    fun <T> build() = OptionsPickerView<T>(this)
}
