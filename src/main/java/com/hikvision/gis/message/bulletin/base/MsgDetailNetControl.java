/*
 * Fetches bulletin detail data through the message SDK inherited from MsgNetControl. It converts
 * SDK detail objects into BulletinDetail objects with BaseMsgDetailFactory. Each method checks its
 * arguments, makes one synchronous SDK call, records the SDK error code in lastErrorCode on
 * failure, and reports the outcome as a boolean. Results go into a list or object the caller
 * supplies.
 */
package com.hikvision.gis.message.bulletin.base;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.gis.message.factory.BaseMsgDetailFactory;
import com.hikvision.vmsnetsdk.SDKBulletinDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情网络请求控制
 */
public class MsgDetailNetControl extends MsgNetControl {

    private static final String TAG = "BaseMsgDetailNetControl";

    /**
     * 获取通知列表
     *
     * @param sessionID   sessionID
     * @param timeout     timeout
     * @param msgID       msgID
     * @param detailList  返回的详情列表
     * @return true——成功；false——失败
     */
    public boolean getMsgDetailList(String sessionID, String timeout,
            String msgID, List<BulletinDetail> detailList) {
        // A parameter error returns false without updating lastErrorCode, so getLastErrorCode may
        // still show an earlier failure.
        if ((msgID == null) || (msgID.length() <= 0) || detailList == null
                || msgSdk == null) {
            Logger.error(TAG, "getBullentinList param error");
            return false;
        }

        List<SDKBulletinDetail> sdkDetailList = new ArrayList<SDKBulletinDetail>();
        // The constant 10 is passed straight to the SDK call; the same value is used by the other
        // list methods in these classes.
        boolean ret = msgSdk.getMsgDetailList(sessionID, timeout, msgID,
                10, sdkDetailList);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "getMsgDetailList fail,mErrorCode:" + lastErrorCode);
            return false;
        }

        // Success with an empty SDK result returns true and leaves the caller's list unchanged.
        if (sdkDetailList == null || sdkDetailList.size() <= 0) {
            return true;
        }

        // Converted details are appended to the caller's list, which is never cleared here. Any
        // entry the factory turns into null is skipped, so the list may grow by fewer items than
        // the SDK returned.
        for (SDKBulletinDetail sdkBltnDetail : sdkDetailList) {
            BulletinDetail bulletinDetail = BaseMsgDetailFactory.create(sdkBltnDetail);

            if (bulletinDetail != null) {
                detailList.add(bulletinDetail);
            }
        }
        return true;
    }

    /**
     * 获取通知详情信息
     *
     * @param sessionID       sessionID
     * @param timeout         timeout
     * @param msgID           msgID
     * @param bulletinDetail bulletinDetail
     * @return true——成功；false——失败
     */
    public boolean getMsgDetail(String sessionID, String timeout,
            String msgID, BulletinDetail bulletinDetail) {
        if ((msgID == null) || (msgID.length() <= 0)
                || bulletinDetail == null || msgSdk == null) {
            Logger.error(TAG, "getBulletinDetail param error");
            return false;
        }

        SDKBulletinDetail sdkBltnDetail = new SDKBulletinDetail();
        boolean ret = msgSdk.getMsgDetail(sessionID, timeout, msgID, sdkBltnDetail);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "getMsgDetail fail.mErrorCode:" + lastErrorCode);
            return false;
        }
        // The SDK fields are copied into the caller's object in place rather than returned as a
        // new instance.
        BaseMsgDetailFactory.copyFromSdkFields(sdkBltnDetail, bulletinDetail);
        return ret;
    }

    /**
     * 获取告警消息详情历史记录
     *
     * @param sessionID   sessionID
     * @param timeout     timeout
     * @param msgID       msgID
     * @param detailID   bulletinDetailID
     * @param detailList 获取到的告警消息详情历史列表
     * @return true 获取成功 false 获取失败
     */
    public boolean getMsgDetailHistoryList(String sessionID, String timeout,
            String msgID, String detailID,
            List<BulletinDetail> detailList) {
        // Both the message ID and the detail ID must be non-empty; the detail ID identifies the
        // entry whose history is requested.
        if ((msgID == null) || (msgID.length() <= 0)
                || (detailID == null) || (detailID.length() <= 0)
                || detailList == null || msgSdk == null) {
            Logger.error(TAG, "getMsgDetailHistoryList param error");
            return false;
        }

        List<SDKBulletinDetail> sdkDetailList = new ArrayList<SDKBulletinDetail>();
        boolean ret = msgSdk.getMsgDetailHistoryList(sessionID, timeout,
                msgID, detailID, 10, sdkDetailList);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "getMsgDetailHistoryList fail.mErrorCode:"
                    + lastErrorCode);
            return false;
        }

        if (sdkDetailList == null || sdkDetailList.size() <= 0) {
            return true;
        }

        for (SDKBulletinDetail sdkBltnDetail : sdkDetailList) {
            BulletinDetail bulletinDetail = BaseMsgDetailFactory.create(sdkBltnDetail);
            if (bulletinDetail != null) {
                detailList.add(bulletinDetail);
            }
        }
        return true;
    }
}
