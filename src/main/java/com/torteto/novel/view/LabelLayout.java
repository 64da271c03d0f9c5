package com.torteto.novel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout that wraps children into rows with a fixed 20px gap across and down. Every row uses
 * one pitch: the tallest visible child plus 20.
 */
public class LabelLayout extends ViewGroup {

    public LabelLayout(Context context) {
        super(context);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int rowPitch;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width must come with a size, because rows wrap against it.
        assert widthMode != MeasureSpec.UNSPECIFIED;

        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();


        // Measure the children, starting a new row when one no longer fits the width
        int childCount = getChildCount();
        int childLeft = getPaddingLeft();
        int rowTop = getPaddingTop();
        // Rows are counted and their pitches added after the loop, when the tallest child is known.
        int rows = 0;
        int childHeightMeasureSpec;
        if (heightMode == MeasureSpec.AT_MOST) {
            // Only AT_MOST passes the height limit to children. EXACTLY and UNSPECIFIED let them
            // choose their own height.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        rowPitch = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE)
                continue;

            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            childView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            int childWidth = childView.getMeasuredWidth();
            // The shared row pitch is stored in the field for onLayout, so onLayout depends on a
            // prior measure.
            rowPitch = Math.max(rowPitch, childView.getMeasuredHeight() + 20);

            // A row ends at the right padding, as in onLayout.
            if (childLeft + childWidth > width + getPaddingLeft()) {
                childLeft = getPaddingLeft();
                rows++;
            }
            childLeft += childWidth + 20;
        }
        rowTop += rows * rowPitch;

        /**
         * 根据MeasureSpec設置自己的宽高
         */
        int resultWidth = MeasureSpec.getSize(widthMeasureSpec);
        // rowTop is the top of the last row, so one pitch is added without the 20px gap under
        // the last row, then the bottom padding. For example, three rows of 40px children give
        // 120 + 40 = 160 + paddingBottom. With no visible child there is no row to add.
        int contentHeight = rowTop + Math.max(rowPitch - 20, 0) + getPaddingBottom();
        int resultHeight;
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            resultHeight = contentHeight;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            if (contentHeight < MeasureSpec.getSize(heightMeasureSpec)) {
                resultHeight = contentHeight;
            } else {
                resultHeight = MeasureSpec.getSize(heightMeasureSpec);
            }
        } else {
            resultHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(resultWidth, resultHeight);
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int w = r - l - getPaddingRight();
        int childLeft = getPaddingLeft();
        int rowTop = getPaddingTop();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE)
                continue;
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            if (childLeft + childWidth > w) {
                childLeft = getPaddingLeft();
                rowTop += rowPitch;
            }
            childView.layout(childLeft, rowTop, childLeft + childWidth, rowTop + childHeight);
            childLeft += childWidth + 20;
        }
    }

}
