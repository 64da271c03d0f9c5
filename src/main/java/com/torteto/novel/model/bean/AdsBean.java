package com.torteto.novel.model.bean;

import java.io.Serializable;

/**
 * Splash advert; status 1 = show it. Passed whole to AdsActivity as the "ads_bean" extra.
 */
public class AdsBean implements Serializable {

    private int status;
    private String title;
    private String image;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
