/*
 * Draws a horizontal row of indicator dots, one ImageView per page, with at most one marked
 * selected. setCount rebuilds the row and select moves the selected state; the dot drawable and
 * spacing come from XML attributes read by the two- and three-argument constructors.
 */
package com.torteto.novel.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torteto.novel.R;

public class DotsView extends LinearLayout {

    private int count = 0;
    private float dotSize;
    private int dotPadding;
    private int dotResId = 0;


    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public void select(int position) {
        // Out-of-range indexes, including any index while count is 0, are ignored and leave the
        // previous selection in place.
        if (position < 0 || position >= count) {
            return;
        }
        deselectAll();
        View selectedView = getChildAt(position);
        selectedView.setSelected(true);
    }


    public void setCount(int count) {
        // Old dots are removed so the row holds exactly the new count; a negative count is stored
        // as 0 and leaves the row empty.
        if (this.count != 0) {
            removeDots();
        }
        this.count = count > 0 ? count : 0;
        addDots();
    }


    private void deselectAll() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setSelected(false);
        }
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotsView);
        dotSize = ta.getDimensionPixelSize(R.styleable.DotsView_dot_size, 0);
        dotPadding = ta.getDimensionPixelSize(R.styleable.DotsView_dot_space, 0);
        // Without a dot_background attribute the default guidance dot drawable is used.
        dotResId = ta.getResourceId(R.styleable.DotsView_dot_background, R.drawable.guidance_dot_select);
        ta.recycle();
    }


    private void removeDots() {
        removeAllViews();
    }


    private void addDots() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < count; ++i) {
            addView(createDot());
        }
        invalidate();
    }


    private ImageView createDot() {
        ImageView dot = new ImageView(getContext());
        dot.setImageResource(dotResId);
        // Spacing is right padding on every dot, so the last dot carries it too.
        dot.setPadding(0, 0, dotPadding, 0);
        return dot;
    }
}
