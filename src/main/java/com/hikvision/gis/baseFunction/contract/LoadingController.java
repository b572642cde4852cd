/*
 * Shows, hides and frees a loading indicator, optionally with a custom layout id.
 */
package com.hikvision.gis.baseFunction.contract;

public interface LoadingController {

    void show(int... loadingLayoutId);

    void dismiss();

    void release();
}
