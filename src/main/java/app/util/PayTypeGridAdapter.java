/*
 * Grid adapter for plain strings: each cell uses the item_vote layout and shows its string in the
 * item_pay_type text view.
 */
package app.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.view.NoScrollGridView;

public class PayTypeGridAdapter extends NoScrollGridView.GridAdapter<String> {
    public PayTypeGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindView(View view, String text) {
        ((TextView)view.findViewById(R.id.item_pay_type)).setText(text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_vote;
    }
}
