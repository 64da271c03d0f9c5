/*
 * Shared state for page-turn animations: screen and content-area sizes, touch coordinates, the
 * turn direction and a Scroller with linear timing. Subclasses interpret touches and draw.
 * scrollAnim, called repeatedly, copies the scroller's x into touchX and clears isRunning on
 * arrival, while abortAnim jumps straight to the end position. AnimationListener lets the
 * animation ask whether a previous or next page exists and report a cancelled turn.
 */
package com.torteto.novel.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画基类：保存视图尺寸、触摸点、翻页方向和滚动器，具体的绘制由子类完成。
 */
public abstract class PageAnimation {

    public enum Direction {
        NONE, NEXT, PRE
    }

    protected View view;
    protected Scroller scroller;
    protected AnimationListener listener;
    protected Direction direction = Direction.NONE;
    protected boolean isRunning = false;

    //屏幕尺寸
    protected int screenWidth;
    protected int screenHeight;
    //内容区的边距与尺寸
    protected int marginWidth;
    protected int marginHeight;
    protected int viewWidth;
    protected int viewHeight;

    protected float startX;
    protected float touchX;
    protected float lastX;
    protected float lastY;

    public PageAnimation(int w, int h, View view, AnimationListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, AnimationListener listener) {
        screenWidth = w;
        screenHeight = h;
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        // The content area is the screen minus a margin on each side: w 1080 with marginWidth 40
        // gives viewWidth 1000.
        viewWidth = screenWidth - marginWidth * 2;
        viewHeight = screenHeight - marginHeight * 2;
        this.view = view;
        this.listener = listener;
        // Linear timing makes the scroll move at constant speed over its whole duration.
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startAnimation() {
        isRunning = true;
    }

    //结束仍在进行的动画，直接停在终点
    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            // Setting touchX to the final x leaves the next draw at the finished state.
            touchX = scroller.getFinalX();
            view.postInvalidate();
        }
        isRunning = false;
    }

    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            touchX = scroller.getCurrX();
            // touchX reaching the scroller's final x marks the end of the animation.
            if (scroller.getFinalX() == touchX) {
                isRunning = false;
            }
            view.postInvalidate();
        }
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    //背景（标题、电量、时间）所在的位图
    public abstract Bitmap getBgBitmap();

    //下一页内容要绘制到的位图
    public abstract Bitmap getNextBitmap();

    public interface AnimationListener {
        boolean hasPrevPage();

        boolean hasNextPage();

        void pageCancel();
    }
}
