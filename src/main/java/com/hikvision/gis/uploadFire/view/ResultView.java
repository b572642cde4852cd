/*
 * Base view callback for a result of type O or an error text, plus LoadingController's members.
 */
package com.hikvision.gis.uploadFire.view;

import com.hikvision.gis.baseFunction.contract.LoadingController;

public interface ResultView<O> extends LoadingController {

    void onResult(final O data);

    void onError(String error);
}
