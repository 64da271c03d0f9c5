/*
 * Custom view that shows book pages and turns touches into page-turn animations, centre taps, and
 * taps on action and buy areas. A page loader, obtained through getPageLoader, draws page content
 * into bitmaps that the current PageAnimation supplies, and the animation is rebuilt from pageMode
 * whenever the size changes. Where ACTION_DOWN lands decides the route for the whole gesture, and
 * swipes go to the animation. The animation asks back through animationListener whether a previous
 * or next page exists, and both the touch listener and the loader must agree.
 */
package com.torteto.novel.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torteto.novel.reader.animation.PageAnimation;

import com.torteto.novel.reader.animation.CoverPageAnimation;
import app.util.DefaultPageLoader;
import app.util.DensityUtils;
import com.torteto.novel.reader.animation.HorizontalPageAnimation;
import com.torteto.novel.reader.animation.NoPageAnimation;
import app.util.PageLoader;
import app.util.ProgressPageLoader;
import com.torteto.novel.reader.animation.ScrollPageAnimation;
import com.torteto.novel.reader.animation.SimulationPageAnimation;
import app.util.SlidePageAnimation;

public class PageView extends View {

    //显示的工作空间大小
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Position of the last ACTION_DOWN in the page-turn area, used with the touch slop to decide
     * whether the finger has moved.
     */
    private int downX = 0;
    private int downY = 0;
    /**
     * Becomes true once the finger leaves the slop and stays true until the next ACTION_DOWN; it
     * separates taps from drags.
     */
    private boolean moved = false;
    /**
     * ARGB colour filled under the animation on each draw; setBgColor does not invalidate, so a
     * new colour shows on the next redraw.
     */
    private int bgColor = 0xFFCEC29C;

    //动画类
    private PageAnimation animation;
    //事件监听
    private TouchListener touchListener;

    private PageLoader pageLoader;

    //当前的默认动画模式
    private int pageMode = 0;
    //是否允许点击
    private boolean touchEnabled = true;
    /**
     * Set after the first onSizeChanged, once the animation exists and the loader knows the
     * display size.
     */
    private boolean prepared = false;
    /**
     * Middle third of the view, built on the first tap and cached; for example, width 1080 gives x
     * from 360 to 720 over the full height.
     */
    private RectF centerRect = null;
    /**
     * Connects the animation back to this view, so page-availability checks and cancels reach the
     * touch listener and the page loader.
     */
    private PageAnimation.AnimationListener animationListener = new PageAnimation.AnimationListener() {
        @Override
        public boolean hasPrevPage() {
            return PageView.this.hasPrevPage();
        }

        @Override
        public boolean hasNextPage() {
            return PageView.this.hasNextPage();
        }

        @Override
        public void pageCancel() {
            PageView.this.touchListener.cancel();
            PageView.this.pageLoader.pageCancel();
        }
    };

    //按下时命中的区域：1 为操作区，2 为购买区，0 为翻页区
    private int touchArea = 0;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Rebuilds the animation for the new size; getPageLoader must have been called before the
        // first layout, since pageLoader is used next.
        setPageMode(pageMode);
        pageLoader.setDisplaySize(w, h);
        prepared = true;
    }

    /**
     * The mode is always stored, but an animation is only built once the size is known; before the
     * first layout, onSizeChanged applies the stored mode. Unknown modes fall back to the cover
     * animation, the same as mode 0.
     */
    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
        if (viewWidth != 0 && viewHeight != 0) {
            switch (pageMode) {
                case 0:
                    animation = new CoverPageAnimation(viewWidth, viewHeight, this, animationListener);
                    break;
                case 1:
                    animation = new SlidePageAnimation(viewWidth, viewHeight, this, animationListener);
                    break;
                case 2:
                    animation = new SimulationPageAnimation(viewWidth, viewHeight, this, animationListener);
                    break;
                case 3:
                    animation = new NoPageAnimation(viewWidth, viewHeight, this, animationListener);
                    break;
                case 4:
                    // Scroll mode also takes 0 and 28 dp converted to pixels for the current
                    // density.
                    animation = new ScrollPageAnimation(viewWidth, viewHeight, 0, DensityUtils.dp2px(28.0F), this, animationListener);
                    break;
                default:
                    animation = new CoverPageAnimation(viewWidth, viewHeight, this, animationListener);
            }
        }
    }

    /**
     * Returns the bitmap that the page loader draws into, or null before the first size change.
     */
    public Bitmap getNextPage() {
        return animation == null ? null : animation.getNextBitmap();
    }

    public Bitmap getBgBitmap() {
        return animation == null ? null : animation.getBgBitmap();
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first and the animation draws over it; this needs an
        // animation, so it assumes a size has already been set.
        canvas.drawColor(bgColor);
        animation.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // While touch is disabled, only ACTION_DOWN is handled, and it can enable touch again;
        // other events are dropped but still reported as consumed.
        if (touchEnabled || event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The action area is tested before the buy area, so a point in both counts as
                    // an action tap. Either area enables touch without asking touchListener.
                    if (pageLoader.isInActionArea(x, y)) {
                        touchArea = 1;
                        touchEnabled = true;
                    } else if (pageLoader.isInBuyArea(x, y)) {
                        touchArea = 2;
                        touchEnabled = true;
                    } else {
                        downX = x;
                        downY = y;
                        moved = false;
                        if (touchListener != null) {
                            // The listener's answer controls the rest of the gesture: false blocks
                            // MOVE and UP until the next DOWN, although this DOWN still reaches
                            // the animation.
                            touchEnabled = touchListener.onTouch();
                        }
                        animation.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Gestures that start in the action or buy area never reach the
                    // animation.
                    if (touchArea != 1 && touchArea != 2) {
                        // Moves within the system touch slop on both axes are ignored, so a tap
                        // does not start a drag; with a slop of 16 px, a 10 px jitter leaves moved
                        // false.
                        final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        if (!moved) {
                            moved = Math.abs(downX - event.getX()) > slop
                                    || Math.abs(downY - event.getY()) > slop;
                        }
                        if (moved) {
                            animation.onTouchEvent(event);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A click fires only if the finger is lifted still inside the area where it
                    // went down; touchArea is reset either way.
                    if (touchArea == 1) {
                        touchArea = 0;
                        if (touchListener != null && pageLoader.isInActionArea(x, y)) {
                            touchListener.onActionClick();
                        }
                    } else if (touchArea == 2) {
                        touchArea = 0;
                        if (touchListener != null && pageLoader.isInBuyArea(x, y)) {
                            // In mode 1 the percent is multiplied by 100 before reporting; other
                            // modes send the raw price.
                            touchListener.onBuyClick(pageLoader.lockInfo.chapterId, pageLoader.lockInfo.mode == 1 ? Float.valueOf(pageLoader.lockInfo.percent) * 100 : Float.valueOf(pageLoader.lockInfo.price));
                        }
                    } else {
                        // An unmoved tap in the middle third counts as a centre tap and returns
                        // before the animation sees the UP. Drags, and taps outside the middle,
                        // pass ACTION_UP to the animation to finish or settle the turn.
                        if (!moved) {
                            if (centerRect == null)//设置中间区域范围
                                centerRect = new RectF(viewWidth / 3, 0, viewWidth * 2 / 3, viewHeight);
                            //中间点击事件
                            if (centerRect.contains(x, y)) {
                                if (touchListener != null) {
                                    touchListener.center();
                                }
                                return true;
                            }
                        }
                        animation.onTouchEvent(event);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * With no listener this is false. The listener is asked first, and the loader is only queried
     * when the listener allows the turn.
     */
    private boolean hasNextPage() {
        Boolean canTouch = false;

        if (touchListener != null) {
            canTouch = touchListener.nextPage();
            if (canTouch) {
                canTouch = pageLoader.hasNextPage();
            }
        }

        return canTouch;
    }

    private boolean hasPrevPage() {
        Boolean canTouch = false;

        if (touchListener != null) {
            canTouch = touchListener.prePage();
            if (canTouch) {
                canTouch = pageLoader.hasPrevPage();
            }
        }
        return canTouch;
    }

    /**
     * The framework calls this while drawing, which lets the animation step its scroll state on
     * each frame.
     */
    @Override
    public void computeScroll() {
        animation.scrollAnim();
        super.computeScroll();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * Delegates to the animation, so it is only valid after the first size change.
     */
    public boolean isRunning() {
        return animation.isRunning();
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Horizontal animations swap their bitmaps first, so the loader draws the next page into the
     * freed bitmap.
     */
    public void drawNextPage() {
        if (animation instanceof HorizontalPageAnimation)
            ((HorizontalPageAnimation) animation).changePage();
        pageLoader.drawPage(getNextPage(), false, true);
    }

    /**
     * Scroll mode resets its bitmaps before the current page is redrawn.
     */
    public void refreshPage() {
        if (animation instanceof ScrollPageAnimation)
            ((ScrollPageAnimation) animation).resetBitmap();
        drawCurPage(false);
    }

    public void drawCurPage(boolean isNext) {
        pageLoader.drawPage(getNextPage(), isNext, true);
    }

    /**
     * The loader is created once; isProgress only matters on the first call, and later calls
     * return the same instance whatever they pass.
     */
    public PageLoader getPageLoader(boolean isProgress) {
        if (pageLoader == null) {
            if (isProgress)
                pageLoader = new ProgressPageLoader(this);
            else
                pageLoader = new DefaultPageLoader(this);
        }
        return pageLoader;
    }

    /**
     * Callbacks from the view: onTouch, prePage and nextPage return whether the gesture or turn
     * may go ahead, center reports a middle tap, and cancel reports a turn the animation
     * abandoned.
     */
    public interface TouchListener {
        void center();

        void onBuyClick(String chapterId, float price);

        boolean onTouch();

        boolean prePage();

        boolean nextPage();

        void cancel();

        void onActionClick();
    }
}
