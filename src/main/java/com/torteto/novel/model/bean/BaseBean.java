package com.torteto.novel.model.bean;

/**
 * Envelope fields every server answer carries: code 1 = ok, msg = the server's text.
 */
public class BaseBean {

    public int code;

    public String msg;

}
