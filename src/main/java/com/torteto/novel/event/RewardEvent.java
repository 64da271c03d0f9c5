/*
 * Event carrying a reward's type, count and gift index as plain ints.
 */
package com.torteto.novel.event;

public class RewardEvent {

    public int type;
    public int count;
    public int giftIndex;

    public RewardEvent(int type, int count, int giftIndex) {
        this.type = type;
        this.count = count;
        this.giftIndex = giftIndex;
    }
}
