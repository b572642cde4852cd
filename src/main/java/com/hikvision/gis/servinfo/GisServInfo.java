/*
 * Server info that, after the base class fills itself from a login response, adds capability 2 to
 * the user capabilities when the response's app capability list contains 2.
 */
package com.hikvision.gis.servinfo;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.login.LoginResponse;

import java.io.Serializable;
import java.util.List;

public class GisServInfo extends ServInfo implements Serializable {

    @Override
    public void setServInfo(LoginResponse loginResponse) {
        super.setServInfo(loginResponse);
        List<Integer> appCapability = loginResponse.getAppCapability();
        if (appCapability != null && appCapability.contains(2)) {
            this.getUserCapability().add(2);
        }
    }
}
