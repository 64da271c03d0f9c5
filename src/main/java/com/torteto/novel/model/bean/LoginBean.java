package com.torteto.novel.model.bean;

/**
 * The signed-in user (also parsed from the web pages' userInfo JSON). reg_type 8 = visitor,
 * collect_tips_set 1 = ask to add the book to the shelf when leaving the reader.
 */
public class LoginBean {

    private String uid;
    private String token;
    private int balance;
    private int tuijian;
    private int ticket;
    private int reg_type;
    private int collect_tips_set;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getTuijian() {
        return tuijian;
    }

    public void setTuijian(int tuijian) {
        this.tuijian = tuijian;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public int getReg_type() {
        return reg_type;
    }

    public int getCollect_tips_set() {
        return collect_tips_set;
    }

    public void setCollect_tips_set(int collect_tips_set) {
        this.collect_tips_set = collect_tips_set;
    }
}
