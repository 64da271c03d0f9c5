package com.torteto.novel.view.autoimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Book cover that takes the width it is given and sets its height to keep the 3:4 cover shape.
 */
public class AutoAdjustImageView extends ImageView {

    public AutoAdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 4 / 3);
    }
}
