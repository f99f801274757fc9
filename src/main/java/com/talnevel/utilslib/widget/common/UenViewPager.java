/*
 * A ViewPager whose paging by touch can be switched off with setCanScroll; while it is off, the
 * pager neither intercepts nor consumes touches.
 */
package com.talnevel.utilslib.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @description: 可禁止左右滑动的ViewPager
 */
public class UenViewPager extends ViewPager {

	private boolean canScroll = true;

	public UenViewPager(Context context) {
		super(context);
	}

	public UenViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When off, this returns false without calling super, so each event goes on to the child
		// views.
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also declines the rest of the gesture, so the pager never starts a
		// drag.
		return canScroll && super.onTouchEvent(ev);
	}
}
