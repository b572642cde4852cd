/*
 * Contract a screen implements: build its view, create its presenter, load initial data, and
 * control a loading dialog.
 */
package com.hikvision.gis.baseFunction.contract;

import android.os.Bundle;
import android.view.View;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

public interface BaseFunctionView<P extends Releasable> extends LoadingController {

    View createView();

    void initData(Bundle bundle);

    P createPresenter();
}
