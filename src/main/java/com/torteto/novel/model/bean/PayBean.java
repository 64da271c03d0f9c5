package com.torteto.novel.model.bean;

/**
 * Answer of a recharge order: url is handed to the pay launcher.
 */
public class PayBean extends BaseBean {

    public String url;

}
