package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, one row layout per view type (getItemViewType indexes
 * layoutIds), with an optional "loading more" footer row counted in getCount while visible.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int[] layoutIds;
    private final List<T> items = new ArrayList<>();
    private boolean footerVisible = false;
    private View footerView;

    public BaseListAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    public BaseListAdapter(Context context, List<T> items, int... layoutIds) {
        this(context, layoutIds);
        if (items != null) {
            this.items.addAll(items);
        }
    }

    protected abstract void bindView(View view, T item, int position);

    /** This adapter adds no header row. */
    protected boolean hasHeader() {
        return false;
    }

    public boolean hasFooter() {
        return footerVisible;
    }

    public void setFooterVisible(boolean visible) {
        if (footerVisible != visible) {
            footerVisible = visible;
            notifyDataSetChanged();
        }
    }

    private boolean isFooter(int position) {
        return hasFooter() && position == items.size();
    }

    @Override
    public int getCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, layoutIds.length);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isFooter(position)) {
            if (footerView == null) {
                footerView = LayoutInflater.from(context).inflate(com.torrizo.ark.R.layout.recycle_loading_more_view, parent, false);
            }
            return footerView;
        }
        if (convertView == null || convertView == footerView) {
            convertView = LayoutInflater.from(context).inflate(layoutIds[getItemViewType(position)], parent, false);
        }
        bindView(convertView, items.get(position), position);
        return convertView;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
    }

    public void remove(T item) {
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
