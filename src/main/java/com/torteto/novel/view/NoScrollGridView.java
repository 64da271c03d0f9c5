/*
 * A GridView that measures tall enough to show all its rows instead of scrolling, so it can sit
 * inside a scrolling parent. A generic adapter inflates getLayoutId() for new cells and calls
 * bindView on every cell.
 */
package com.torteto.novel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by 2 to fit the MeasureSpec size bits. With AT_MOST, the grid
        // reports its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    public static abstract class GridAdapter<T> extends BaseAdapter {

        private List<T> items;
        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        public abstract int getLayoutId();

        public abstract void bindView(View convertView, T item);

        /**
         * Only the list is stored; the caller must notify the adapter for the grid to redraw.
         */
        public void setItems(List<T> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is not asked for items then.
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells skip inflation but are still rebound with the item at this position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(getLayoutId(), null, false);
            }
            bindView(convertView, items.get(position));
            return convertView;
        }
    }
}
