package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torteto.novel.R;

import java.util.List;

/**
 * List of reading backgrounds with a check mark on the selected one. It has no header or footer.
 */
public class ReadBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context context;
  private final List<Drawable> list;
  private final int layoutId;

  private OnItemClickListener itemClickListener;
  /**
   * Defaults to 0, so the first item shows as selected until set.
   */
  private int selectedIndex;

  public ReadBgAdapter(Context context, List<Drawable> list, int layoutId) {
    this.context = context;
    this.list = list;
    this.layoutId = layoutId;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
    };
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindView(holder.itemView, list.get(position), position);
  }

  @Override public int getItemCount() {
    return list.size();
  }

  protected void bindView(View view, Drawable item, int position) {
    ImageView bgView = view.findViewById(R.id.read_bg_view);
    bgView.setImageDrawable(item);
    view.findViewById(R.id.read_bg_iv_checked)
        .setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Redraw every item so only the new selection shows the check, then notify the listener.
        selectedIndex = position;
        notifyDataSetChanged();
        if (itemClickListener != null) itemClickListener.onItemClick(view, position);
      }
    });
  }

  /**
   * Does not refresh the list. Call notifyDataSetChanged if items are already shown.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int adapterPos);
  }
}
