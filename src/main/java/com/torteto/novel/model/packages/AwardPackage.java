/*
 * Carries a list of AwardBean items as data on top of BaseBean's fields; the setter keeps the list
 * it is given, not a copy.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.AwardBean;
import com.torteto.novel.model.bean.BaseBean;

import java.util.List;

public class AwardPackage extends BaseBean {


    private List<AwardBean> data;

    public List<AwardBean> getData() {
        return data;
    }

    public void setData(List<AwardBean> data) {
        this.data = data;
    }

}
