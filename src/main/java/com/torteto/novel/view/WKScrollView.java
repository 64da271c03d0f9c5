/*
 * Holds one horizontal LinearLayout and rebuilds its children from an adapter. Each setAdapter
 * call drops the old row, inflates each item's layout, lets the adapter bind it and scrolls back
 * to the start. Nothing is recycled, so every item's view exists at once.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontally scrolling row filled from an ItemAdapter: one view per item, inflated from the
 * item's layout and bound by the adapter.
 */
public class WKScrollView extends HorizontalScrollView {

    public static abstract class ItemAdapter<T> {
        public abstract int getCount();

        public abstract int getItemLayout(T item);

        public abstract void bindItem(View itemView, T item, int position);

        public abstract T getItem(int position);
    }

    private final LinearLayout container;

    public WKScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public <T> void setAdapter(ItemAdapter<T> adapter) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            // Passing the container with attach set to false gives the item root the container's
            // layout params without adding it twice.
            View itemView = inflater.inflate(adapter.getItemLayout(item), container, false);
            adapter.bindItem(itemView, item, i);
            container.addView(itemView);
        }
        // Back to the left edge, since the old scroll offset may exceed a shorter new row.
        scrollTo(0, 0);
    }
}
