/*
 * Declares one callback that receives a Context and an address string.
 */
package com.hikvision.gis.fireMap;

import android.content.Context;

public interface AddressSaver {
    void saveAddress(Context context, String str);
}
