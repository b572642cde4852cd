package com.hikvision.gis.domain;

/**
 * EventBus message telling the fire message lists whether to show their selection view.
 */
public class FireEvent {
    private boolean showSelectView;

    public boolean isShowSelectView() {
        return showSelectView;
    }

    public void setShowSelectView(boolean showSelectView) {
        this.showSelectView = showSelectView;
    }
}
