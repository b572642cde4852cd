package com.hikvision.gis.domain;

/**
 * EventBus message of the fire screens: the unread alarm count, a request to switch to the
 * message tab and a request to reload the fire message list.
 */
public class EventPost {
    private int unReadCount;
    private boolean changeTabLayout;
    private boolean refershFireMsg;

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isChangeTabLayout() {
        return changeTabLayout;
    }

    public void setChangeTabLayout(boolean changeTabLayout) {
        this.changeTabLayout = changeTabLayout;
    }

    public boolean isRefershFireMsg() {
        return refershFireMsg;
    }

    public void setRefershFireMsg(boolean refershFireMsg) {
        this.refershFireMsg = refershFireMsg;
    }
}
