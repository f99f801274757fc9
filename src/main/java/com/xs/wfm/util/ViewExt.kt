/*
 * Switches view visibility, resizes views and sets their margins, maps card-type codes to Chinese
 * labels, encrypts and decrypts strings through AESUtil, checks a stored login role, and validates
 * phone numbers with error-styled toasts.
 */
package com.xs.wfm.util

import android.view.View
import android.view.ViewGroup
import com.xs.template.ext.showToast
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}
/**
 * 获取用户卡类型中文名称
 */
fun String?.cardTypeName():String?{
    // Null or blank input is returned unchanged, and so is any code other than the three listed.
    return if(isNullOrBlank()){
        this
    }else{
        when(this){
            "CC"->"信用卡"
            "DC"->"储蓄卡"
            "SC"->"准贷记卡"
            else->this
        }
    }
}

/**
 * 加密字符串
 */
fun String.encryptString(pwdKey: String = "YOUR_PWD_KEY"): String{
    // Blank input is returned unchanged without calling AESUtil.
    return if(isBlank()){
        this
    }else{
        AESUtil.encrypt(this,pwdKey)
    }
}

/**
 * 解密字符串
 */
fun String.decryptString(pwdKey: String = "YOUR_PWD_KEY"): String{
    return if(isBlank()){
        this
    }else{
        AESUtil.decrypt(this,pwdKey)
    }
}

fun isSalesmanChecked(method: () -> Unit = {}): Boolean{
    // The callback runs only when the stored login_role is exactly "1"; the result tells the
    // caller whether it ran.
    if(SpHelper.getString("login_role") == "1"){
        method()
        return true
    }
    return false
}

/**
 * Applies the same blank, length and full-match pattern checks as checkPhone, but reports failures
 * through showToast with CustomToast.ERROR.
 */
fun String?.checkPhoneV2(): Boolean {
    return if (this?.isBlank()==true) {
        showToast("手机号不能为空", CustomToast.ERROR)
        false
    } else if (this?.length != 11) {
        showToast("手机号长度有误", CustomToast.ERROR)
        false
    } else {
        val reg = Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matchEntire( this)
        if ( reg==null) {
            showToast("手机号格式有误", CustomToast.ERROR)
            false
        } else {
            true
        }
    }
}
fun setMargins(v: View?, l: Int, t: Int, r: Int, b: Int) {
    // A null view, or one whose params lack margins, is left untouched; requestLayout makes the
    // change take effect.
    if (v?.layoutParams is ViewGroup.MarginLayoutParams) {
        (v.layoutParams as ViewGroup.MarginLayoutParams).setMargins(l, t, r, b)
        v.requestLayout()
    }
}

fun setWidthOrHeight(v: View?, w: Int, h: Int){
    // Both sizes are set together; a null view does nothing.
    val layoutParams = v?.layoutParams
    layoutParams?.width = w
    layoutParams?.height = h
    v?.requestLayout()
}
