/*
 * Keeps a view clear of the soft keyboard. onCreate registers a global layout listener on the
 * view. On each layout pass, the listener compares the visible window frame with the view's
 * height. It either pads the view to the visible area or restores immersive mode with no padding.
 * onDestroy removes the listener while the observer is alive and resets the input mode.
 */
package com.xs.wfm.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager

/**
 * 键盘弹出时给目标View设置内边距，键盘收起时恢复沉浸式并清除内边距
 *
 */

class SoftKeyHideInputUtil(var  activity: Activity, var  view : View) {

    private var mTargetView                  : View? = null
    private var mTargetViewViewTreeObserver  : ViewTreeObserver? = null

    private val onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (null == mTargetView) return@OnGlobalLayoutListener
        val mView = mTargetView as View
        // 判断键盘是否弹出
        val  mRect = Rect()
        mView.getWindowVisibleDisplayFrame(mRect)
        val mDecorViewInvisibleHeightPre = mRect.height()
        // The keyboard counts as shown when the visible frame is under 75% of the view's height.
        // For a 2000px view, a 1200px frame gets padded, while a 1600px frame does not.
        if (mDecorViewInvisibleHeightPre < (mView.height * 0.75F)) {
            // Each padding value comes from the gap between the view's size and the visible
            // frame's edges.
            mView.setPadding(mRect.left, mRect.top, mView.width - mRect.right, mView.height - mRect.bottom)
        } else {
            enterImmersiveSticky(activity.window)
            mView.setPadding(0, 0, 0, 0)
        }
    }

    fun onCreate() {
        // Pan mode keeps the window from being resized by the keyboard. The listener applies the
        // padding instead.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        mTargetView = view
        mTargetViewViewTreeObserver = view.viewTreeObserver//获取视图树观察者
        mTargetViewViewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }


    private fun enterImmersiveSticky(window: Window?) {
        val mDecorView = window?.decorView
        mDecorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or  //保持与系统UI稳定，此时不会因为系统状态栏的出现改变View的大小
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or  //保持与系统导航稳定，此时不会因为系统导航栏的出现改变View的大小
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  //让内容显示在系统负荷显示区域中
                or View.SYSTEM_UI_FLAG_FULLSCREEN  //全屏，表示隐藏系统状态栏，View需进行全屏布局
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //表示隐藏系统导航
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun onDestroy() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        if (null != mTargetViewViewTreeObserver && mTargetViewViewTreeObserver!!.isAlive) {
            mTargetViewViewTreeObserver!!.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }
}
