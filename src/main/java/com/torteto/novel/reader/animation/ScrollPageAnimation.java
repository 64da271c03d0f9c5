/*
 * Vertical scroll reading: the fixed background bitmap is drawn full screen and, clipped to the
 * content area, the current page is drawn at offset with at most one neighbouring page directly
 * above or below it. Drags and flings feed vertical deltas into scrollBy, which asks the listener
 * for the next or previous page when the offset first crosses zero in that direction and swaps the
 * two content bitmaps once the neighbour fills the area. getNextBitmap returns nextBitmap while a
 * neighbour is shown and curBitmap otherwise.
 */
package com.torteto.novel.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 上下滚动翻页：背景（标题、电量、时间）固定，内容区内当前页与相邻页首尾相接地滚动。
 */
public class ScrollPageAnimation extends PageAnimation {

    private Bitmap bgBitmap;
    //当前页与相邻页的内容位图，大小为内容区
    private Bitmap curBitmap;
    private Bitmap nextBitmap;
    //当前页顶部相对内容区顶部的偏移
    private float offset = 0;
    //nextBitmap 中放的是哪一页：NONE 表示还没有相邻页
    private Direction neighbour = Direction.NONE;
    private VelocityTracker velocity;

    public ScrollPageAnimation(int w, int h, int marginWidth, int marginHeight, View view, AnimationListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        bgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        curBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        nextBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    }

    //丢弃相邻页，当前页回到顶部，之后重画的内容进入 curBitmap
    public void resetBitmap() {
        abortAnim();
        offset = 0;
        neighbour = Direction.NONE;
    }

    private void scrollBy(float dy) {
        offset += dy;
        // Negative offset means the content moved up, exposing the page below. neighbour is set
        // before hasNextPage is called, so getNextBitmap during that call returns nextBitmap; a
        // previous page already shown is cancelled first. With no next page the offset snaps back
        // to 0 and any fling stops.
        if (offset < 0 && neighbour != Direction.NEXT) {
            if (neighbour == Direction.PRE) {
                listener.pageCancel();
            }
            neighbour = Direction.NEXT;
            if (!listener.hasNextPage()) {
                neighbour = Direction.NONE;
                offset = 0;
                scroller.forceFinished(true);
            }
        } else if (offset > 0 && neighbour != Direction.PRE) {
            if (neighbour == Direction.NEXT) {
                listener.pageCancel();
            }
            neighbour = Direction.PRE;
            if (!listener.hasPrevPage()) {
                neighbour = Direction.NONE;
                offset = 0;
                scroller.forceFinished(true);
            }
        }
        // 相邻页完全进入内容区后成为当前页
        if (offset <= -viewHeight || offset >= viewHeight) {
            // With viewHeight 1000, offset -1030 becomes -30: the neighbour turns into the current
            // page and a later negative scroll requests the page after it.
            offset += offset < 0 ? viewHeight : -viewHeight;
            Bitmap bitmap = curBitmap;
            curBitmap = nextBitmap;
            nextBitmap = bitmap;
            neighbour = Direction.NONE;
        }
        view.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                // Clearing drops samples from the previous gesture; the down event is added again
                // because the clear removed it.
                velocity.clear();
                velocity.addMovement(event);
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(y - lastY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000);
                int vy = (int) velocity.getYVelocity();
                // Velocity is in pixels per second; releases at 500 or slower just stop where the
                // finger left the page.
                if (Math.abs(vy) > 500) {
                    // 惯性滚动：滚动器从 0 开始，scrollAnim 中按差值滚动
                    lastY = 0;
                    scroller.fling(0, 0, 0, vy, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    isRunning = true;
                    view.postInvalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            float y = scroller.getCurrY();
            scrollBy(y - lastY);
            lastY = y;
            if (scroller.isFinished()) {
                isRunning = false;
            }
            view.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        // Unlike the base version this stops without jumping to the scroller's end, because
        // scrolling is applied as deltas and offset stays wherever it was.
        scroller.forceFinished(true);
        isRunning = false;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(marginWidth, marginHeight, marginWidth + viewWidth, marginHeight + viewHeight);
        canvas.drawBitmap(curBitmap, marginWidth, marginHeight + offset, null);
        if (neighbour != Direction.NONE) {
            // With viewHeight 1000 and offset -300 the next page's top is at 700; with offset 300
            // the previous page's top is at -700.
            float top = neighbour == Direction.NEXT ? offset + viewHeight : offset - viewHeight;
            canvas.drawBitmap(nextBitmap, marginWidth, marginHeight + top, null);
        }
        canvas.restore();
    }

    @Override
    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return neighbour == Direction.NONE ? curBitmap : nextBitmap;
    }
}
