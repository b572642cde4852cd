/*
 * View contract for a detail screen: success, empty, progress shown or hidden, and message and
 * error text.
 */
package com.hikvision.gis.e.view;

/**
 * 描述:详细信息
 * <p/>
 */
public interface MessageView {
    void onSuccess();

    void showProgress();

    void hideProgress();

    void onEmpty();

    void showMessage(String message);

    void showError(String message);
}
