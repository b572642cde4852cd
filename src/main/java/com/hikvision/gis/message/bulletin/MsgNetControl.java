/*
 * Fetches messages of one type from VMSNetSDK, starting after the client's last known id, and
 * turns each into a Bulletin for the caller. On SDK failure it stores the SDK's error code in
 * lastErrorCode and returns false. A null result list or missing SDK also gives false.
 */
package com.hikvision.gis.message.bulletin;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.factory.MsgFactory;
import com.hikvision.gis.util.AlarmTextChecker;
import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

public class MsgNetControl extends com.hikvision.gis.message.bulletin.base.MsgNetControl {
    private static final String TAG4 = "MsgNetControl";


    public MsgNetControl() {
        msgSdk = VMSNetSDK.getInstance();
    }

    /**
     * 获取消息列表
     *
     * @param lastid 客户端最后一条消息的id
     */
    public boolean fetchMessages(String type, String lastid, List<Bulletin> retlist) {
        boolean hr = false;

        if (retlist != null && msgSdk != null) {
            List<SDKBulletin> resultList = new ArrayList<>();
            // Converted bulletins are appended to retlist without clearing it. Null conversions
            // and items whose SDK title is an alarm message are dropped, and success returns true
            // even when none remain.
            hr = msgSdk.getMsgList(type, lastid, 10, resultList);
            if (!hr) {
                lastErrorCode = msgSdk.getLastErrorCode();
                Logger.error(TAG4, "getMsgList fail.mErrorCode:" + lastErrorCode);
            } else {
                if (resultList != null && resultList.size() > 0) {
                    Bulletin bulletin;
                    for (SDKBulletin sdkBulletin : resultList) {
                        bulletin = MsgFactory.createFromSdk(sdkBulletin);
                        if (bulletin != null && !AlarmTextChecker.isAlarmMessage(sdkBulletin.getTitle())) {
                            retlist.add(bulletin);
                        }
                    }
                }
                hr = true;
            }
        } else {
            Logger.error(TAG4, "getMsgList, param error.");
        }

        return hr;
    }


}
