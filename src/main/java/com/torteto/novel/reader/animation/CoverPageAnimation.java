package com.torteto.novel.reader.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 覆盖翻页：当前页整张移走，露出下面的下一页；上一页从左侧盖回来。
 */
public class CoverPageAnimation extends HorizontalPageAnimation {

    private GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});

    public CoverPageAnimation(int w, int h, View view, AnimationListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        int left;
        if (direction == Direction.NEXT) {
            left = (int) Math.min(0, touchX - startX);
            canvas.drawBitmap(nextBitmap, 0, 0, null);
            canvas.drawBitmap(curBitmap, left, 0, null);
        } else {
            left = (int) Math.min(0, touchX - viewWidth);
            canvas.drawBitmap(curBitmap, 0, 0, null);
            canvas.drawBitmap(nextBitmap, left, 0, null);
        }
        shadow.setBounds(left + viewWidth, 0, left + viewWidth + 30, screenHeight);
        shadow.draw(canvas);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        int dx;
        if (direction == Direction.NEXT) {
            // 当前页左边缘位于 touchX - startX
            int left = (int) Math.min(0, touchX - startX);
            dx = isCancel ? -left : -(viewWidth + left);
        } else {
            dx = isCancel ? -(int) touchX : (int) (viewWidth - touchX);
        }
        scroller.startScroll((int) touchX, 0, dx, 0, Math.abs(dx) * 400 / viewWidth);
    }
}
