/*
 * Carries one AdsBean as data on top of whatever it inherits from BaseBean, through a plain getter
 * and setter.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.AdsBean;
import com.torteto.novel.model.bean.BaseBean;

public class AdsPackage extends BaseBean {


    private AdsBean data;

    public AdsBean getData() {
        return data;
    }

    public void setData(AdsBean data) {
        this.data = data;
    }

}
