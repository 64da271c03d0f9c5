/*
 * Read-only recharge package as parsed from the server: an id, a status and five display strings.
 */
package com.torteto.novel.model.bean;

/**
 * A recharge package; status 1 = preselected. The titles fill the grid cell's texts and corners.
 */
public class RechargeBean {

    private int id;
    /**
     * Any value other than 1 leaves the package unselected at first.
     */
    private int status;
    private String titlea;
    private String titleb;
    private String titlec;
    private String left_title;
    private String offer_title;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitlea() {
        return titlea;
    }

    public String getTitleb() {
        return titleb;
    }

    public String getTitlec() {
        return titlec;
    }

    public String getLeft_title() {
        return left_title;
    }

    public String getOffer_title() {
        return offer_title;
    }
}
