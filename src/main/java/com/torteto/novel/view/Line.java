/*
 * A 1dp divider-coloured line along the bottom of the view. When setLocation gives a non-zero x,
 * the line gets an upward triangular notch 10dp wide at that x, rising to about half the view's
 * height.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.torteto.novel.R;

import app.util.DensityUtils;

public class Line extends View {

    public Line(Context context) {
        super(context);
        initPaint();
    }

    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Line(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;
    private int color;

    private void initPaint() {
        paint = new Paint(Paint.DITHER_FLAG);
        color = getResources().getColor(R.color.divider);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(1.0F));
        paint.setColor(color);
        paint.setAntiAlias(true);

        path = new Path();
    }

    private Path path;
    private int indicatorX = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int l = getPaddingLeft();
        int r = getPaddingRight();
        // With indicatorX at 0 the plain line respects left and right padding, while the notched
        // line runs the full width from 0 to w.
        if (indicatorX == 0) {
            path.reset();
            path.moveTo(l, h - 1);
            path.lineTo(getWidth() - r, h - 1);
            path.close();
        } else {
            path.reset();
            // At density 2, d is 20px, so a notch at x 100 spans 90 to 110 with its peak at 100.
            int d = DensityUtils.dp2px(10.0F);
            // Baseline with a triangular notch pointing up at indicatorX
            path.moveTo(0, h - 1);
            path.lineTo(indicatorX - d / 2, h - 1);
            path.lineTo(indicatorX, h / 2 - 1);
            path.lineTo(indicatorX + d / 2, h - 1);
            path.lineTo(w, h - 1);
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    /**
     * x is in this view's pixels; passing 0 removes the notch.
     */
    public void setLocation(int x) {
        this.indicatorX = x;
        invalidate();
    }
}
