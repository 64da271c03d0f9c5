package com.torteto.novel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torteto.novel.R;

/**
 * A TextView whose content is drawn rotated 45 degrees about its centre, in the direction set by
 * the text_direction attribute.
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RotateTextView);
        // text_direction defaults to 1. 1 rotates -45°, 2 rotates +45°, other values none. The
        // one-argument constructor leaves 0.
        rotation = a.getInteger(R.styleable.RotateTextView_text_direction, 1);
        a.recycle();
    }

    private int rotation = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation is applied before super.onDraw, so the text turns while the measured size
        // stays the same. Corners of the text can therefore fall outside the view.
        if (rotation == 1)
            canvas.rotate(-45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        else if (rotation == 2)
            canvas.rotate(45, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
