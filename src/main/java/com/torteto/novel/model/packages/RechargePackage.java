package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.RechargeBean;

import java.util.List;

/**
 * Response wrapper whose payload is a list of RechargeBean; other fields come from BaseBean.
 */
public class RechargePackage extends BaseBean {


    private List<RechargeBean> data;

    public List<RechargeBean> getData() {
        return data;
    }

    public void setData(List<RechargeBean> data) {
        this.data = data;
    }

}
