/*
 * Carries one ChapterInfoBean as data on top of BaseBean's fields, read and written through plain
 * accessors.
 */
package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.ChapterInfoBean;

public class ChapterInfoPackage extends BaseBean {


    private ChapterInfoBean data;

    public ChapterInfoBean getData() {
        return data;
    }

    public void setData(ChapterInfoBean data) {
        this.data = data;
    }

}
