package com.torteto.novel.model.bean;

/**
 * Version check answer: type 0 = the upgrade may be cancelled, otherwise it is forced.
 */
public class VersionBean {

    private String describe;
    private String url;
    private int type;

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
