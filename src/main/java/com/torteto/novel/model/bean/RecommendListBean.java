package com.torteto.novel.model.bean;

import java.util.List;

/**
 * One recommend module: styleType picks the layout, btnType 0 hides "change batch", titleId and
 * page are sent back to change it.
 */
public class RecommendListBean {

    private int styleType;
    private int btnType;
    private String title;
    private String titleId;
    private int page;
    private List<BaseRecommendBean> list;

    public int getStyleType() {
        return styleType;
    }

    public int getBtnType() {
        return btnType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleId() {
        return titleId;
    }

    public int getPage() {
        return page;
    }

    public List<BaseRecommendBean> getList() {
        return list;
    }
}
