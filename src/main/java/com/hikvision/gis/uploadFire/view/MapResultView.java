/*
 * Adds to ResultView loaded data of type S and a failure message.
 */
package com.hikvision.gis.uploadFire.view;

public interface MapResultView<O, S> extends ResultView<O> {

    void onDataLoaded(S result);

    void onFailure(String exception);
}
