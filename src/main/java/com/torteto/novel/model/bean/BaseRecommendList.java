package com.torteto.novel.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of recommend cards shown in one row of the given style (built locally).
 */
public class BaseRecommendList {

    private int styleType;
    private List<BaseRecommendBean> list = new ArrayList<>();

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public List<BaseRecommendBean> getList() {
        return list;
    }

    public void addList(List<BaseRecommendBean> list) {
        this.list.addAll(list);
    }
}
