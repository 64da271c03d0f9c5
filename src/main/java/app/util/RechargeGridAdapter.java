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
        TextView tv1 = (TextView) view.findViewById(R.id.recharge_first_tv);
        TextView tv2 = (TextView) view.findViewById(R.id.recharge_second_tv);
        TextView tv3 = (TextView) view.findViewById(R.id.recharge_third_tv);
        RotateTextView tv4 = (RotateTextView) view.findViewById(R.id.recharge_left_corner);
        RotateTextView tv5 = (RotateTextView) view.findViewById(R.id.recharge_right_corner);
        // Empty title fields leave whatever text the view already shows.
        if (!TextUtils.isEmpty(rechargeBean.getTitlea())) {
            tv1.setText(rechargeBean.getTitlea());
        }
        if (!TextUtils.isEmpty(rechargeBean.getTitleb())) {
            tv2.setText(rechargeBean.getTitleb());
        }

        if (!TextUtils.isEmpty(rechargeBean.getTitlec())) {
            tv3.setText(rechargeBean.getTitlec());
        }
        // Both branches set visibility, so a corner label never stays visible from a previous item
        // bound to the same view.
        if (!TextUtils.isEmpty(rechargeBean.getLeft_title())) {
            tv4.setVisibility(View.VISIBLE);
            tv4.setText(rechargeBean.getLeft_title());
        } else {
            tv4.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rechargeBean.getOffer_title())) {
            tv5.setVisibility(View.VISIBLE);
            tv5.setText(rechargeBean.getOffer_title());
        } else {
            tv5.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_recharge;
    }
}
