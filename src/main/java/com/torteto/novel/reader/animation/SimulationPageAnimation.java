/*
 * Page-curl turn drawn as a vertical fold: drawFold paints the page underneath, the unfolded part
 * of the top page left of its moving edge, and a mirrored, lightened strip between edge and fold
 * line, with a narrow shadow on each side of the fold. For a next turn the edge follows the drag
 * distance from startX; for a previous turn it follows touchX itself. startAnimation scrolls
 * touchX so the edge ends at -viewWidth for a completed turn or at viewWidth for a cancelled one.
 */
package com.torteto.novel.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 仿真翻页：页面沿竖直折线向左折起，折起部分显示纸背（页面镜像加浅色蒙层），下面露出另一页。
 */
public class SimulationPageAnimation extends HorizontalPageAnimation {

    private Matrix matrix = new Matrix();
    private GradientDrawable foldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x00000000, 0x55000000});
    private GradientDrawable backShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x44000000, 0x00000000});

    public SimulationPageAnimation(int w, int h, View view, AnimationListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawMove(Canvas canvas) {
        // 被折起的页：下一页时为当前页，上一页时为翻回来的上一页
        if (direction == Direction.NEXT) {
            drawFold(canvas, curBitmap, nextBitmap, Math.min(touchX - startX + viewWidth, viewWidth));
        } else {
            drawFold(canvas, nextBitmap, curBitmap, touchX);
        }
    }

    /**
     * edge 为折起页右边缘所在位置，折线在 edge 与右边框的正中。
     */
    private void drawFold(Canvas canvas, Bitmap top, Bitmap under, float edge) {
        // With viewWidth 1000 and edge 400, fold is 700: the strip from 400 to 700 shows the top
        // page's columns 700 to 1000 mirrored about x 700.
        int fold = (int) ((edge + viewWidth) / 2);
        int left = (int) Math.max(edge, 0);
        canvas.drawBitmap(under, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, 0, left, screenHeight);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();
        // 纸背：把折线右侧的部分沿折线镜像到左侧
        canvas.save();
        canvas.clipRect(left, 0, fold, screenHeight);
        matrix.setScale(-1, 1);
        matrix.postTranslate(fold * 2, 0);
        canvas.drawBitmap(top, matrix, null);
        canvas.drawColor(0x33FFFFFF);
        canvas.restore();
        backShadow.setBounds(fold, 0, fold + 25, screenHeight);
        backShadow.draw(canvas);
        foldShadow.setBounds(Math.max(fold - 25, left), 0, fold, screenHeight);
        foldShadow.draw(canvas);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        int dx;
        if (direction == Direction.NEXT) {
            float edge = Math.min(touchX - startX + viewWidth, viewWidth);
            // 折完时页边到 -viewWidth，取消时回到右边框
            dx = (int) (isCancel ? viewWidth - edge : -viewWidth - edge);
        } else {
            dx = (int) (isCancel ? -viewWidth - touchX : viewWidth - touchX);
        }
        // Duration is proportional to distance at 400 ms per view width, so dx -1500 on a
        // 1000-wide view runs 600 ms.
        scroller.startScroll((int) touchX, 0, dx, 0, Math.abs(dx) * 400 / viewWidth);
    }
}
