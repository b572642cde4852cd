/*
 * Extends FireOperation with one method taking ids, a description, a telephone and a boolean flag.
 */
package com.hikvision.gis.fireMsgCustom.view;

import com.hikvision.gis.fireMsg.presenter.FireOperation;

public interface FireSubmitView<T> extends FireOperation {
    void submitFireFeedback(String id, String notifyId, String uid, String des, String tel, boolean isTrue);
}
