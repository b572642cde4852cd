/*
 * Base class for message network requests. It holds the message SDK, which defaults to the
 * VMSNetSDK singleton, and the last SDK error code that subclasses share. Its methods check
 * messages by type, read unread counts, list message history, and delete messages by ID or type.
 * Each method validates its arguments, makes one synchronous SDK call, and returns false on
 * failure after storing the SDK's error code for getLastErrorCode.
 */
package com.hikvision.gis.message.bulletin.base;

import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.gis.message.factory.MsgFactory;
import com.hikvision.gis.message.factory.UnreadMsgCountFactory;
import com.hikvision.gis.util.AlarmTextChecker;
import com.hikvision.vmsnetsdk.SDKBulletin;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息网络请求控制
 */
public class MsgNetControl extends NetworkHelper {
    private static final String TAG = "BaseMsgNetControl";

    /** 错误代码 */
    protected int lastErrorCode;

    /** 消息SDK实例 **/
    protected IVMSNetSDKMsg msgSdk;

    public MsgNetControl() {
        msgSdk = VMSNetSDK.getInstance();
    }

    /**
     * 设置消息SDK实例
     * 
     * @param sdk 消息SDK实例
     * */
    public void setMsgSdk(IVMSNetSDKMsg sdk) {
        msgSdk = sdk;
    }

    /**
     * 根据消息分类来检查对应类型的消息
     * 
     * @param sessionID sessionID
     * @param timeout timeout
     * @param type 消息分类的
     * @return true--成功；false--失败
     */
    public boolean checkMsgByType(String sessionID, String timeout, String type) {
        boolean ret = false;
        // A null or empty type, or a missing SDK, returns false without touching lastErrorCode.
        if ((type == null) || (type.length() <= 0) || (msgSdk == null)) {
            Logger.error(TAG, "checkMsgByType,param error.type null");
            return false;
        }

        ret = msgSdk.checkMsgByType(sessionID, timeout, type);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "checkMsgByType,fail.mErrorCode:" + lastErrorCode);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 查询未读消息数
     * 
     * @param sessionID sessionID
     * @param timeout timeout
     * @param bulletinCount bulletinCount
     * @return true--成功；false--失败
     */
    public boolean getUnreadMsgCount(String sessionID, String timeout,
            UnreadBulletinCount bulletinCount) {

        boolean ret = false;
        if ((bulletinCount == null) || (msgSdk == null)) {
            Logger.error(TAG, "getUnreadMsgCount,param error");
            return false;
        }

        SDKUnBullentinCount countInfo = new SDKUnBullentinCount();
        ret = msgSdk.getUnreadMsgCount(sessionID, timeout, countInfo);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "getUnreadMsgCount fail.mErrorCode:" + lastErrorCode);
            return false;
        }

        // The SDK counts are copied into the caller's object, so the result is visible only
        // through the bulletinCount argument.
        UnreadMsgCountFactory.copyCounts(countInfo, bulletinCount);
        ret = true;
        return ret;
    }

    /**
     * 根据消息ID来获取对应的历史消息
     * 
     * @param sessionID sessionID
     * @param timeout timeout
     * @param msgID 警告消息ID
     * @param timeStamp 时间戳
     * @param bulletinList 通知列表
     * @return true--成功；false--失败
     */
    public boolean getMsgHistoryList(String sessionID, String timeout,
            String msgID, String timeStamp, List<Bulletin> bulletinList) {

        // Every input must be present: a non-empty message ID and time stamp, a list to fill, and
        // an SDK.
        if ((msgID == null) || (msgID.length() <= 0)
                || (timeStamp == null) || (timeStamp.length() <= 0)
                || (bulletinList == null) || (msgSdk == null)) {
            Logger.error(TAG, "getMsgHistoryList param error");
            return false;
        }

        List<SDKBulletin> sdkBltnList = new ArrayList<SDKBulletin>();
        boolean ret = msgSdk.getMsgHistoryList(sessionID, timeout, msgID,
                timeStamp, 10, sdkBltnList);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "getMsgHistoryList fail.mErrorCode:"
                    + lastErrorCode);
            return false;
        }

        if (sdkBltnList == null || sdkBltnList.size() <= 0) {
            return true;
        }

        // Bulletins whose SDK title AlarmTextChecker marks as an alarm message are left out, as
        // are bulletins the factory turns into null. The caller's list is appended to, never
        // cleared.
        for (SDKBulletin sdkBltn : sdkBltnList) {
            Bulletin bulletin = MsgFactory.createFromSdk(sdkBltn);
            if (bulletin != null) {
                if (!AlarmTextChecker.isAlarmMessage(sdkBltn.getTitle())) {
                    bulletinList.add(bulletin);
                }
            }
        }
        return true;
    }

    /**
     * 根据消息ID来删除对应类型的消息
     * 
     * @param sessionID sessionID
     * @param timeout timeout
     * @param msgID 消息ID
     * @return true--成功；false--失败
     */
    public boolean deleteMsgById(String sessionID, String timeout, String msgID) {
        boolean ret = false;
        if ((msgID == null) || (msgID.length() <= 0) || (msgSdk == null)) {
            Logger.error(TAG, "deleteMsgById,param error");
            return false;
        }
        // Success depends only on the SDK's boolean result; no local state changes apart from the
        // error code on failure.
        ret = msgSdk.deleteMsgByID(sessionID, timeout, msgID);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "deleteMsgById fail.mErrorCode:" + lastErrorCode);
            return false;
        }
        ret = true;
        return ret;
    }

    /**
     * 根据消息分类来删除对应类型的消息
     * 
     * @param sessionID sessionID
     * @param timeout timeout
     * @param type 消息分类的
     * @return true--成功；false--失败
     */
    public boolean deleteMsgByType(String sessionID, String timeout, String type) {
        boolean ret = false;
        if ((type == null) || (type.length() <= 0) || (msgSdk == null)) {
            Logger.error(TAG, "deleteMsgByType,param error");
            return false;
        }

        ret = msgSdk.deleteMsgByType(sessionID, timeout, type);
        if (!ret) {
            lastErrorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "deleteMsgByType fail.mErrorCode:"
                    + lastErrorCode);
            return false;
        }
        return true;
    }

    /**
     * 获取错误代码
     * @return 返回错误码
     */
    public int getLastErrorCode() {
        // Returns the code from the most recent failed SDK call on this instance, or 0 if none has
        // failed, since the field is never reset.
        return lastErrorCode;
    }
}
