// Stand-in for Shanyan one-key login SDK (a sign-in service): the look of the auth page (offsets in dp, sizes in sp).
package com.chuanglan.shanyan_sdk.tool

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface

class ShanYanUIConfig private constructor(internal val b: Builder) {
    internal class CustomView(val view: View, val finish: Boolean, val listener: ShanYanCustomInterface?)

    class Builder {
        internal var background: Drawable? = null
        internal var numberColor = Color.BLACK
        internal var numberSize = 18
        internal var numberBold = false
        internal var numberBottom = 300
        internal var sloganBottom = 270
        internal var sloganSize = 10
        internal var sloganColor = Color.GRAY
        internal var loginBottom = 200
        internal var loginText = "本机号码一键登录"
        internal var loginSize = 15
        internal var loginColor = Color.WHITE
        internal var loginWidth = 0
        internal var loginBackground: Drawable? = null
        internal val customViews = mutableListOf<CustomView>()
        internal var privacyBaseColor = Color.GRAY
        internal var privacyClauseColor = Color.BLUE
        internal var privacyChecked = false
        internal var privacyBottom = 30
        internal var privacySize = 10
        internal val clauses = arrayListOf<Pair<String, String?>>()
        internal var privacyText = arrayOf("同意", "和", "、", "", "")
        internal var checkW = 15
        internal var checkH = 15
        internal var checkedImg: Drawable? = null
        internal var uncheckedImg: Drawable? = null
        internal var privacyToast: Toast? = null

        fun setAuthBGImgPath(drawable: Drawable?) = apply { background = drawable }
        fun setAuthNavHidden(hidden: Boolean) = this
        fun setLightColor(light: Boolean) = this
        fun setStatusBarHidden(hidden: Boolean) = this
        fun setLogoHidden(hidden: Boolean) = this
        fun setNumFieldOffsetX(x: Int) = this
        fun setNumFieldOffsetBottomY(y: Int) = apply { numberBottom = y }
        fun setNumberColor(color: Int) = apply { numberColor = color }
        fun setNumberSize(size: Int) = apply { numberSize = size }
        fun setNumberBold(bold: Boolean) = apply { numberBold = bold }
        fun setSloganOffsetBottomY(y: Int) = apply { sloganBottom = y }
        fun setSloganOffsetX(x: Int) = this
        fun setSloganTextSize(size: Int) = apply { sloganSize = size }
        fun setSloganTextColor(color: Int) = apply { sloganColor = color }
        fun setLogBtnOffsetBottomY(y: Int) = apply { loginBottom = y }
        fun setLogBtnText(text: String) = apply { loginText = text }
        fun setLogBtnTextSize(size: Int) = apply { loginSize = size }
        fun setLogBtnTextColor(color: Int) = apply { loginColor = color }
        fun setLogBtnWidth(width: Int) = apply { loginWidth = width }
        fun setLogBtnImgPath(drawable: Drawable?) = apply { loginBackground = drawable }
        fun addCustomView(view: View, isFinish: Boolean, type: Boolean, listener: ShanYanCustomInterface?) =
            apply { customViews += CustomView(view, isFinish, listener) }
        fun setAppPrivacyColor(baseColor: Int, clauseColor: Int) = apply { privacyBaseColor = baseColor; privacyClauseColor = clauseColor }
        fun setPrivacySmhHidden(hidden: Boolean) = this
        fun setPrivacyState(checked: Boolean) = apply { privacyChecked = checked }
        fun setPrivacyOffsetX(x: Int) = this
        fun setPrivacyOffsetBottomY(y: Int) = apply { privacyBottom = y }
        fun setPrivacyTextSize(size: Int) = apply { privacySize = size }
        fun setPrivacyOffsetGravityLeft(left: Boolean) = this
        fun setAppPrivacyOne(name: String?, url: String?) = apply { clause(0, name, url) }
        fun setAppPrivacyTwo(name: String?, url: String?) = apply { clause(1, name, url) }
        fun setcheckBoxOffsetXY(x: Int, y: Int) = this
        fun setCheckBoxWH(width: Int, height: Int) = apply { checkW = width; checkH = height }
        fun setCheckBoxMargin(left: Int, top: Int, right: Int, bottom: Int) = this
        fun setPrivacyText(s1: String?, s2: String?, s3: String?, s4: String?, s5: String?) =
            apply { privacyText = arrayOf(s1 ?: "", s2 ?: "", s3 ?: "", s4 ?: "", s5 ?: "") }
        fun setUncheckedImgPath(drawable: Drawable?) = apply { uncheckedImg = drawable }
        fun setCheckedImgPath(drawable: Drawable?) = apply { checkedImg = drawable }
        fun setOperatorPrivacyAtLast(atLast: Boolean) = this
        fun setPrivacyCustomToast(toast: Toast?) = apply { privacyToast = toast }
        fun build() = ShanYanUIConfig(this)

        private fun clause(index: Int, name: String?, url: String?) {
            while (clauses.size <= index) clauses += "" to null
            clauses[index] = (name ?: "") to url
        }
    }
}
