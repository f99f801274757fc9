/*
 * Draws a scan line that slides down a square frame on top of this layout's children. The frame is
 * 300dp wide, centred horizontally, and its bottom sits 20dp above the on-screen top of the
 * tv_label child, so onLayout must run before the frame has a height. Each dispatchDraw moves the
 * line and schedules another redraw of the frame area, which keeps the animation looping.
 */
package com.xs.wfm.ui.code;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xs.wfm.util.ScreenUtil;
import com.xscashier.zs.R;

public class ViewFinderRelativeLayout extends RelativeLayout {
    private Rect frame;
    private int screenWidth;
    private int slideTop;
    private static final int SPEED_DISTANCE = 5;
    private static final int SCAN_FRAME_SIZE = 300;
    private static final long ANIMATION_DELAY = 10L;

    private Paint paint;
    private TextView tv_label;

    public ViewFinderRelativeLayout(Context context) {
        super(context);
        frame = new Rect();
        init();
    }

    public ViewFinderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame = new Rect();
        init();
    }

    public ViewFinderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frame = new Rect();
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        screenWidth = metrics.widthPixels;
        // Example: width 1080 px at density 3 gives 900 px, so left = 540 - 450 = 90 and right =
        // 990.
        frame.left = (int) (screenWidth / 2 - SCAN_FRAME_SIZE * density / 2);
        frame.right = (int) (screenWidth / 2 + SCAN_FRAME_SIZE * density / 2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (tv_label == null) {
            tv_label = findViewById(R.id.tv_label);
        }
        int[] coordinate = new int[2];
        tv_label.getLocationOnScreen(coordinate);
        // Uses screen coordinates from getLocationOnScreen; a null tv_label here fails, so the
        // layout needs a child with that id.
        frame.bottom = coordinate[1] - ScreenUtil.dp2px(20.0F);
        // The height equals the width, which keeps the frame square.
        frame.top = frame.bottom - (frame.right - frame.left);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // slideTop starts at 0 and snaps to the top on the first draw. Example: with top 200 and
        // bottom 1100 it steps 200, 205 … 1095, then reaching 1100 resets it to 200.
        if (slideTop < frame.top) slideTop = frame.top;
        else slideTop += SPEED_DISTANCE;
        if (slideTop >= frame.bottom) slideTop = frame.top;

        Rect lineRect = new Rect();
        lineRect.left = frame.left;
        lineRect.right = frame.right;
        lineRect.top = slideTop;
        lineRect.bottom = slideTop + 18;
        // The 18 px line bitmap is stretched to the frame width and decoded again on every draw.
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), com.xs.template.R.drawable.qrcode_scan_line), null, lineRect, paint);

        // Only the frame rectangle is invalidated after 10 ms, and each draw schedules the next
        // one.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
