/*
 * Supplies book recommendations to a WKScrollView row: each item is bound into
 * item_recommend_horizontal with cover, title and description. A tap opens that book's detail page
 * through IntentNavigator. The adapter owns its item list, and setItems replaces it wholesale.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.model.bean.BaseRecommendBean;
import com.torteto.novel.view.WKScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 水平排列的推荐列表
 */
public class RecommendHorizontalAdapter extends WKScrollView.ItemAdapter<BaseRecommendBean> {

    private List<BaseRecommendBean> items = new ArrayList<BaseRecommendBean>();
    /**
     * Held weakly so the adapter does not keep its Activity alive; a tap after the Activity is
     * collected does nothing.
     */
    private WeakReference<Activity> activityRef;

    public RecommendHorizontalAdapter(Activity activity){
        activityRef = new WeakReference<Activity>(activity);
    }

    public void setItems(List<BaseRecommendBean> items){
        // Copies the given list into the adapter's own list, so later changes to the caller's list
        // are not seen; the argument must not be null.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(BaseRecommendBean o) {
        return R.layout.item_recommend_horizontal;
    }

    @Override
    public void bindItem(View itemView, final BaseRecommendBean item, int position) {
        ImageView imageView = (ImageView)itemView.findViewById(R.id.horizontal_image_iv);
        TextView nameTv = (TextView)itemView.findViewById(R.id.horizontal_name_tv);
        TextView descTv = (TextView)itemView.findViewById(R.id.horizontal_desc_tv);
        BookViewBinder.loadImage(item.getCover(), imageView, ImageOptions.DisplayOptions.bookCoverOptions);
        nameTv.setText(item.getTitle());
        descTv.setText(item.getDesc());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activityRef.get() != null){
                    // Sub id and position are sent as empty strings; only the book id and its
                    // source come from the item.
                    IntentNavigator.openBookDetail(activityRef.get(), item.getBid(), item.getComefrom(),"","");
                }
            }
        });
    }

    @Override
    public BaseRecommendBean getItem(int position) {
        // Returns null only for an empty list; an out-of-range position on a non-empty list still
        // throws from get.
        return CollectionUtils.isEmpty(items) ? null : items.get(position);
    }

}
