/*
 * Joins ResultHandler over P and ResultView over O into one type, adding no members.
 */
package com.hikvision.gis.uploadFire.view;

import com.hikvision.gis.uploadFire.callback.ResultHandler;

public interface SearchResultView<P, O> extends ResultHandler<P>, ResultView<O> {
}
