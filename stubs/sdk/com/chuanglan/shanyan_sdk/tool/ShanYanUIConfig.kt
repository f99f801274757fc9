// Stand-in for Shanyan one-key login SDK (a sign-in service): the look of the auth page (offsets in dp, sizes in sp);
// what the auth page does not show is taken and left.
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
        internal var loginBottom = 200
        internal var loginText = "本机号码一键登录"
        internal var loginSize = 15
        internal var loginColor = Color.WHITE
        internal var loginWidth = 0
        internal var loginBackground: Drawable? = null
        internal val customViews = mutableListOf<CustomView>()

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
        fun setSloganOffsetBottomY(y: Int) = this
        fun setSloganOffsetX(x: Int) = this
        fun setSloganTextSize(size: Int) = this
        fun setSloganTextColor(color: Int) = this
        fun setLogBtnOffsetBottomY(y: Int) = apply { loginBottom = y }
        fun setLogBtnText(text: String) = apply { loginText = text }
        fun setLogBtnTextSize(size: Int) = apply { loginSize = size }
        fun setLogBtnTextColor(color: Int) = apply { loginColor = color }
        fun setLogBtnWidth(width: Int) = apply { loginWidth = width }
        fun setLogBtnImgPath(drawable: Drawable?) = apply { loginBackground = drawable }
        fun addCustomView(view: View, isFinish: Boolean, type: Boolean, listener: ShanYanCustomInterface?) =
            apply { customViews += CustomView(view, isFinish, listener) }
        fun setAppPrivacyColor(baseColor: Int, clauseColor: Int) = this
        fun setPrivacySmhHidden(hidden: Boolean) = this
        /**
         * No privacy checkbox is shown, so login is never held back, unlike the SDK, which blocks
         * the login tap while the box is unchecked.
         */
        fun setPrivacyState(checked: Boolean) = this
        fun setPrivacyOffsetX(x: Int) = this
        fun setPrivacyOffsetBottomY(y: Int) = this
        fun setPrivacyTextSize(size: Int) = this
        fun setPrivacyOffsetGravityLeft(left: Boolean) = this
        fun setAppPrivacyOne(name: String?, url: String?) = this
        fun setAppPrivacyTwo(name: String?, url: String?) = this
        fun setcheckBoxOffsetXY(x: Int, y: Int) = this
        fun setCheckBoxWH(width: Int, height: Int) = this
        fun setCheckBoxMargin(left: Int, top: Int, right: Int, bottom: Int) = this
        fun setPrivacyText(s1: String?, s2: String?, s3: String?, s4: String?, s5: String?) = this
        fun setUncheckedImgPath(drawable: Drawable?) = this
        fun setCheckedImgPath(drawable: Drawable?) = this
        fun setOperatorPrivacyAtLast(atLast: Boolean) = this
        fun setPrivacyCustomToast(toast: Toast?) = this
        fun build() = ShanYanUIConfig(this)
    }
}
