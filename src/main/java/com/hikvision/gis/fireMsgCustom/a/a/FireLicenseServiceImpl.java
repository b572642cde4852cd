/*
 * Sends the user name and token as the hasRoleWithUnprocessAlarm operation and parses the XML
 * reply into FireLicenseResult.
 */
package com.hikvision.gis.fireMsgCustom.a.a;

import com.hikvision.gis.domain.FireLicenseResult;
import com.hikvision.gis.fireMsgCustom.a.FireLicenseService;
import com.hikvision.gis.net.AsyncRequest;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

public class FireLicenseServiceImpl extends AsyncRequest implements FireLicenseService {
    @Override
    public void checkUnprocessAlarm(String userName, String token, final LicenseListener listener) {
        params.put("userName", userName);
        params.put("token", token);
        request(getUserName(), "hasRoleWithUnprocessAlarm", new Callback<FireLicenseResult>() {
            @Override
            public void onSuccess(FireLicenseResult result) {
                // The parsed result is passed on as is; no code is checked here, so the listener
                // has to read from it whether the user holds the role.
                listener.onSuccess(result);
            }

            @Override
            public void buildRequest(String error) {
                listener.onFailure(error);
            }
        }, new XmlResponseParser(FireLicenseResult.class));
    }
}
