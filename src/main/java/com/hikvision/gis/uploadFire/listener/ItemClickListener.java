/*
 * Callback for a tapped list row, given its view, index and bound item.
 */
package com.hikvision.gis.uploadFire.listener;

import android.view.View;

public interface ItemClickListener<O> {
    void onItemClick(View itemView, int position, O data);
}
