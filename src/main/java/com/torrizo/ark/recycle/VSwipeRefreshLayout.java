/*
 * Swipe-to-refresh container that takes its spinner colors from XML attributes. It stops
 * intercepting a gesture once the drag turns out to be horizontal, so sideways-scrolling children
 * keep the touch stream.
 */
package com.torrizo.ark.recycle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torrizo.ark.R;

/**
 * 自定义SwipeRefreshLayout
 */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * System distance a finger must travel before movement counts as a drag; used as the
     * horizontal threshold.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int progressBackgroundColor;
    private int progressColor;
    private boolean isHorizontalSwipe;

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VSwipeRefreshLayout);
        // The defaults apply when the layout omits these attributes.
        progressBackgroundColor = typedArray.getColor(R.styleable.VSwipeRefreshLayout_progressBackgroundColor, Color.parseColor("#ffc424"));
        progressColor = typedArray.getColor(R.styleable.VSwipeRefreshLayout_progressColor, Color.WHITE);
        // Both colors are read before recycle, after which the array must not be used.
        typedArray.recycle();

        // 设置progress属性
        setProgressBackgroundColorSchemeColor(progressBackgroundColor);
        setColorSchemeColors(progressColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep offsets comparable even if this view moves during
                // the gesture.
                downY = ev.getRawY();
                downX = ev.getRawX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动时不拦截
                if (isHorizontalSwipe) {
                    return false;
                }
                float moveY = ev.getRawY();
                float moveDisX = Math.abs(ev.getRawX() - downX);
                float moveDisY = Math.abs(moveY - downY);
                // Horizontal when sideways travel passes the slop and exceeds half the vertical
                // travel: with slop 16, dx 30 and dy 40 is horizontal (30 > 20), but dx 30 and dy
                // 70 is not (30 < 35).
                if (moveDisX > touchSlop && moveDisX > 0.5 * moveDisY) {
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
