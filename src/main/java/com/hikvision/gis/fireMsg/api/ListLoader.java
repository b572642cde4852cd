/*
 * Loads a list using a Context, and reports through LoadCallback either the loaded value or an
 * error.
 */
package com.hikvision.gis.fireMsg.api;

import android.content.Context;

import java.util.List;

public interface ListLoader<O> {
    void loadList(Context context, List<O> list, LoadCallback callback);
    interface LoadCallback<D>{
        void onLoaded(D d);
        void onError(String err);
    }
}
