/*
 * Grid adapter whose items are Drawables: each item_reward cell shows its drawable in the
 * item_gift_iv image view.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.torteto.novel.R;
import com.torteto.novel.view.NoScrollGridView;

public class RewardGridAdapter extends NoScrollGridView.GridAdapter<Drawable> {
    public RewardGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindView(View view, Drawable drawable) {

        ImageView giftIv = (ImageView) view.findViewById(R.id.item_gift_iv);
        // A null drawable clears the image.
        giftIv.setImageDrawable(drawable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_reward;
    }
}
