/*
 * Carries a list of RecommendListBean items as data on top of BaseBean's fields; RChangePackage
 * wraps just one such item instead.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

/**
  * recommend list
  */

public class RecommendPackage extends BaseBean{

    private List<RecommendListBean> data;

    public List<RecommendListBean> getData() {
        return data;
    }

    public void setData(List<RecommendListBean> data) {
        this.data = data;
    }


}
