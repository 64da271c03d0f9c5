/*
 * Grid adapter that fills an item_recharge cell from a RechargeBean: up to three lines of text
 * plus two rotated corner badges.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torteto.novel.R;
import com.torteto.novel.model.bean.RechargeBean;
import com.torteto.novel.view.NoScrollGridView;
import com.torteto.novel.view.RotateTextView;

public class RechargeGridAdapter extends NoScrollGridView.GridAdapter<RechargeBean> {
    public RechargeGridAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindView(View view, RechargeBean rechargeBean) {
        TextView firstTv = (TextView) view.findViewById(R.id.recharge_first_tv);
        TextView secondTv = (TextView) view.findViewById(R.id.recharge_second_tv);
        TextView thirdTv = (TextView) view.findViewById(R.id.recharge_third_tv);
        RotateTextView leftCornerTv = (RotateTextView) view.findViewById(R.id.recharge_left_corner);
        RotateTextView rightCornerTv = (RotateTextView) view.findViewById(R.id.recharge_right_corner);
        // An empty title leaves the text view unchanged, so the layout's own text stays shown, as
        // would text from an earlier bind if the view is reused.
        if (!TextUtils.isEmpty(rechargeBean.getTitlea())) {
            firstTv.setText(rechargeBean.getTitlea());
        }
        if (!TextUtils.isEmpty(rechargeBean.getTitleb())) {
            secondTv.setText(rechargeBean.getTitleb());
        }

        if (!TextUtils.isEmpty(rechargeBean.getTitlec())) {
            thirdTv.setText(rechargeBean.getTitlec());
        }
        // Each badge is shown only when its text is non-empty and set to GONE otherwise. Each bind
        // therefore resets its visibility rather than inheriting it, and GONE also frees the
        // badge's space.
        if (!TextUtils.isEmpty(rechargeBean.getLeft_title())) {
            leftCornerTv.setVisibility(View.VISIBLE);
            leftCornerTv.setText(rechargeBean.getLeft_title());
        } else {
            leftCornerTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rechargeBean.getOffer_title())) {
            rightCornerTv.setVisibility(View.VISIBLE);
            rightCornerTv.setText(rechargeBean.getOffer_title());
        } else {
            rightCornerTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge;
    }
}
