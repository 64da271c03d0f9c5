package com.torteto.novel.model.bean;

/**
 * One completed mission: award_num coins and viptime (VIP time) granted.
 */
public class AwardBean {

    private int award_num;
    private int viptime;
    private String name;
    private String describe;

    public int getAward_num() {
        return award_num;
    }

    public int getViptime() {
        return viptime;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }
}
