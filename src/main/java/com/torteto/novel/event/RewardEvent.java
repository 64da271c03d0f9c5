package com.torteto.novel.event;

public class RewardEvent {

    public int rType;
    public int num;
    public int giftId;

    /**
     * All three values are stored as passed, with no range check.
     */
    public RewardEvent(int rType, int num, int giftId) {
        this.rType = rType;
        this.num = num;
        this.giftId = giftId;
    }
}
