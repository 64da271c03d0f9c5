/*
 * Holds one recommend card as parsed from the server. Setters exist only for bid, title,
 * styleType, btnType and page, the fields that locally built title and divider rows fill in; the
 * other fields are read-only once parsed.
 */
package com.torteto.novel.model.bean;

/**
 * A recommended book card; also built locally as a title row (styleType 0) or divider (-1).
 * xstype 0 = serial, 1 = finished.
 */
public class BaseRecommendBean {

    private String bid;
    private String title;
    private String zuozhe;
    private String cover;
    private String desc;
    private String category;
    private String comefrom;
    private int count;
    private int isFree;
    private int xstype;
    /**
     * Defaults to 0 when neither the parsed data nor setStyleType assigns it, which is the value
     * the class comment gives for a title row.
     */
    private int styleType;
    private int btnType;
    /**
     * A plain int that setPage stores without any range check.
     */
    private int page;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public String getCategory() {
        return category;
    }

    public String getComefrom() {
        return comefrom;
    }

    public int getCount() {
        return count;
    }

    public int getIsFree() {
        return isFree;
    }

    public int getXstype() {
        return xstype;
    }

    public int getStyleType() {
        return styleType;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
