/*
 * Base for left/right page turns that keeps two full-screen bitmaps and turns touch input into a
 * direction, a moving touchX and a cancel flag. onTouchEvent fixes the direction on the first move
 * or on a tap, asks the listener whether that page exists, and on release starts the subclass's
 * animation; draw then calls drawMove while isRunning and drawStatic otherwise. A cancelled turn
 * copies curBitmap into nextBitmap, so the bitmap returned by getBgBitmap and getNextBitmap again
 * holds the page that stayed on screen.
 */
package com.torteto.novel.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 左右翻页动画的基类：curBitmap 为当前页，nextBitmap 为翻到的页；静止时显示 nextBitmap。
 */
public abstract class HorizontalPageAnimation extends PageAnimation {

    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    //手指抬起时是否取消翻页
    protected boolean isCancel = false;
    //是否没有可翻的页
    private boolean noNext = false;
    private boolean isMove = false;

    public HorizontalPageAnimation(int w, int h, View view, AnimationListener listener) {
        super(w, h, view, listener);
        // Both bitmaps cover the whole screen: margins are 0 through the four-argument super
        // constructor, so viewWidth equals screenWidth here.
        curBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
    }

    //交换两张位图，下一页画到空出的那张上
    public void changePage() {
        Bitmap bitmap = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = bitmap;
    }

    public abstract void drawMove(Canvas canvas);

    public void drawStatic(Canvas canvas) {
        if (isCancel) {
            nextBitmap = curBitmap.copy(Bitmap.Config.RGB_565, true);
            canvas.drawBitmap(curBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running turn at its end point and resets the per-gesture
                // flags.
                abortAnim();
                startX = x;
                touchX = x;
                lastX = x;
                isMove = false;
                noNext = false;
                isCancel = false;
                direction = Direction.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = true;
                    // 第一次移动决定方向，并让加载器准备好要翻到的页
                    if (x > startX) {
                        direction = Direction.PRE;
                        noNext = !listener.hasPrevPage();
                    } else {
                        direction = Direction.NEXT;
                        noNext = !listener.hasNextPage();
                    }
                }
                // No page in the chosen direction: the rest of the gesture is swallowed without
                // drawing.
                if (noNext) {
                    return true;
                }
                // 往回拖即为取消
                isCancel = direction == Direction.NEXT ? x > lastX : x < lastX;
                lastX = x;
                touchX = x;
                isRunning = true;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // 点击：左半屏上一页，右半屏下一页
                    if (x < screenWidth / 2) {
                        direction = Direction.PRE;
                        noNext = !listener.hasPrevPage();
                    } else {
                        direction = Direction.NEXT;
                        noNext = !listener.hasNextPage();
                    }
                    touchX = x;
                }
                if (noNext) {
                    return true;
                }
                // The listener hears of the cancel before the return animation starts.
                if (isCancel) {
                    listener.pageCancel();
                }
                startAnimation();
                view.invalidate();
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
            // 取消后的当前页已复制到 nextBitmap，之后的重画不应再用旧的 curBitmap 覆盖它
            isCancel = false;
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        // Background and content share one full-screen bitmap in these animations, so both getters
        // return the same bitmap.
        return nextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }
}
