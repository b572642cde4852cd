/*
 * View contract for showing fire messages as text or a FireMessageResult, clearing the list,
 * errors, and descriptions.
 */
package com.hikvision.gis.e.view;

import com.hikvision.gis.domain.FireMessageResult;

/**
 * 描述:FireMessage
 * <p/>
 */
public interface FireMessageView {
    void showFireMessage(String message);

    void showFireMessage(FireMessageResult result);

    void clearList();

    void showFireError(String message);

    void showDescription(FireMessageResult.FireDescrible fireDescrible);
}
