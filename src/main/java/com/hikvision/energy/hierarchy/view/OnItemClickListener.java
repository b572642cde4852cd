package com.hikvision.energy.hierarchy.view;

import android.view.View;

/**
 * click listener that returns the full item
 */

public interface OnItemClickListener<O> {
    /**
     * Gives the clicked item itself along with its position, so callers need no lookup.
     */
    void onItemClick(View view,int position,O item);
}
