/*
 * What route logic needs from its screen: root view and messages.
 */
package com.hikvision.gis.route.contract.view;

import android.view.View;

public interface RouteView {

    View getRootView();

    void showMessage(String msg);
}
