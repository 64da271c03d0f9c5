/*
 * Adapts a list of items to RecyclerView rows, inflating one layout per view type from the layout
 * array. One footer row is always added after the items. Subclasses bind each item's view and
 * decide whether the footer, whose layout is set separately, is visible. setItems replaces or
 * extends the list and redraws every row.
 */
package app.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over items with one row layout per view type, plus a load-more row
 * (view type 100001) at the last position, shown while loading more is enabled.
 */
public abstract class RecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_LOAD_MORE = 100001;

    private final Context context;
    private final int[] layoutIds;
    private int loadMoreLayoutId;
    protected final List<T> items = new ArrayList<>();

    public RecycleAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    protected abstract void bindItem(View view, T item, int position);

    protected abstract boolean isLoadMoreEnabled();

    public void setLoadMoreLayout(int layoutId) {
        loadMoreLayoutId = layoutId;
    }

    /** Replaces the rows, or appends to them. */
    public void setItems(List<T> data, boolean append) {
        if (!append) items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, counted even when loading more is off.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default getItemViewType returns 0, so the footer layout is used only where
        // getItemViewType returns TYPE_LOAD_MORE. Other types index layoutIds directly.
        int layout = viewType == TYPE_LOAD_MORE ? loadMoreLayoutId : layoutIds[viewType];
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            // Positions below the item count bind items; the last position is the footer.
            bindItem(holder.itemView, items.get(position), position);
        } else {
            // The footer stays in the count and is only hidden with GONE when loading more is
            // disabled.
            holder.itemView.setVisibility(isLoadMoreEnabled() ? View.VISIBLE : View.GONE);
        }
    }
}
