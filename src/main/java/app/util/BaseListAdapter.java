/*
 * Adapts a private list of items to a ListView. Each row is inflated from the layout id picked by
 * getItemViewType, and a subclass's bindView fills it for every position. setItems, remove and
 * clear change the list and refresh the view. add only appends, so the caller must call
 * notifyDataSetChanged afterwards.
 */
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
 * layoutIds).
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int[] layoutIds;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    /**
     * This is called for both fresh and recycled rows, so it must reset every field it sets, or a
     * recycled row keeps the previous item's state.
     */
    protected abstract void bindView(View view, T item, int position);

    /** The list shows no footer row, so hiding it leaves the list as it is. */
    public void setFooterVisible(boolean visible) {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position returns null here, unlike getView, which reads the list
        // directly.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Subclasses with several layouts override this. The value must be below getViewTypeCount,
        // because it also indexes layoutIds.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, layoutIds.length);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A ListView only passes back a row of the same view type, so reusing convertView
            // keeps the matching layout.
            convertView = LayoutInflater.from(context).inflate(layoutIds[getItemViewType(position)], parent, false);
        }
        bindView(convertView, items.get(position), position);
        return convertView;
    }

    public List<T> getItems() {
        // This is the live backing list, so edits made through it need a notifyDataSetChanged
        // call.
        return items;
    }

    public void setItems(List<? extends T> newItems) {
        // The items are copied into the adapter's own list, so later changes to newItems are not
        // reflected. A null argument leaves the list empty.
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
        // This matches by equals. When nothing is removed, the list view is not refreshed.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
