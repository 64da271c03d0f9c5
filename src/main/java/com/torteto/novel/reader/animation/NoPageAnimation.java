/*
 * Page turn with no motion: the current page stays put while dragging, and release shows the
 * static result at once.
 */
package com.torteto.novel.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画：拖动时保持当前页，松手后直接换页。
 */
public class NoPageAnimation extends HorizontalPageAnimation {

    public NoPageAnimation(int w, int h, View view, AnimationListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        canvas.drawBitmap(curBitmap, 0, 0, null);
    }

    @Override
    public void startAnimation() {
        // Clearing isRunning makes the next draw use drawStatic.
        isRunning = false;
    }
}
