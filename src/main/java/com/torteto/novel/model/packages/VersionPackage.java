package com.torteto.novel.model.packages;

import com.torteto.novel.model.bean.BaseBean;
import com.torteto.novel.model.bean.VersionBean;

/**
 * Response wrapper whose payload is one VersionBean; other fields come from BaseBean.
 */
public class VersionPackage extends BaseBean {


    private VersionBean data;

    public VersionBean getData() {
        return data;
    }

    public void setData(VersionBean data) {
        this.data = data;
    }

}
