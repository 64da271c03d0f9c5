/*
 * Carries a single RecommendListBean as data on top of BaseBean's fields, where RecommendPackage
 * holds a list of them.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.RecommendListBean;

public class RChangePackage  extends BaseBean{


    private RecommendListBean data;

    public RecommendListBean getData() {
        return data;
    }

    public void setData(RecommendListBean data) {
        this.data = data;
    }

}
