/*
 * Wraps the message and resource SDK calls behind the alarm detail screen. It fetches an alarm
 * bulletin and hands the result to a registered callback, and it fetches camera details. It also
 * checks a message by ID and builds download URLs for alarm pictures. Both SDK interfaces start as
 * the shared VMSNetSDK instance and can be replaced through the setters. getKmsToken caches the
 * token in a field, and getDownloadUrl reads that field, so getKmsToken must run first for KMS
 * URLs to carry a token.
 */
package com.hikvision.gis.message.alarm;

import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.message.factory.AlarmDetailFactory;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.resourcelist.factory.CameraDetailFactory;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;
import com.dalsabex.mcrsdk.util.CLog;

public class AlarmMsgDetailNetControl extends NetworkHelper {

    private static final String TAG = "AlarmMsgDetailNetControl";

    private AlarmMsgDetailCallback callback;

    private IVMSNetSDKMsg msgSdk;

    private IVMSNetSDKResource resourceSdk;

    /**
     * Written only by getKmsToken and read by getDownloadUrl; it stays the empty string until a
     * KmsInfo has been obtained.
     */
    private String kmsToken = "";

    /**
     * The same singleton serves as both the message and the resource SDK; setMsgSdk and
     * setResourceSdk let either be swapped independently.
     */
    public AlarmMsgDetailNetControl() {
        msgSdk = VMSNetSDK.getInstance();
        resourceSdk = VMSNetSDK.getInstance();
    }

    public void setMsgSdk(IVMSNetSDKMsg sdk) {
        msgSdk = sdk;
    }

    public void setResourceSdk(IVMSNetSDKResource resourceSdk) {
        this.resourceSdk = resourceSdk;
    }

    public IVMSNetSDKMsg getMsgSdk() {
        return msgSdk;
    }

    public void setCallback(AlarmMsgDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取报警消息详细信息
     *
     * @param sessionId session ID
     * @param timeout   超时时长
     * @param alarmId   告警ID
     */
    public void requestAlarmMsgDetail(String sessionId, String timeout, String alarmId) {
        // With no message SDK the method returns without calling either callback method, so a
        // caller waiting on the callback gets nothing.
        if (msgSdk != null) {
            SDKAlarmBulletinDetail alarmBltnDetail = new SDKAlarmBulletinDetail();
            boolean ret = msgSdk.getAlarmMsgDetail(sessionId, timeout, alarmId, alarmBltnDetail);
            if (ret) {
                AlarmBulletinInfo alarmMsgDetail = AlarmDetailFactory.fromSdk(alarmBltnDetail);
                // Newer platforms report coordinates that are stored unchanged; otherwise the raw
                // values are scaled down in the else branch.
                if (msgSdk.isPlatformNew()) {
                    CLog.i(TAG, "getAlarmMsgDetail,sdkAlarmBltnDetail.getLatitude()"
                            + alarmBltnDetail.getLatitude() + ",sdkAlarmBltnDetail.getLongitude():"
                            + alarmBltnDetail.getLongitude());
                    alarmMsgDetail.setLatitude(alarmBltnDetail.getLatitude());
                    alarmMsgDetail.setLongitude(alarmBltnDetail.getLongitude());
                } else {
                    CLog.i(TAG, "getAlarmMsgDetail,sdkAlarmBltnDetail.getLatitude()"
                            + alarmBltnDetail.getLatitude() + ",sdkAlarmBltnDetail.getLongitude():"
                            + alarmBltnDetail.getLongitude());
                    // Raw values are divided by 360000.0, so a raw latitude of 10800000 becomes
                    // 30.0.
                    alarmMsgDetail.setLatitude(alarmBltnDetail.getLatitude() / 360000.0);
                    alarmMsgDetail.setLongitude(alarmBltnDetail.getLongitude() / 360000.0);
                    CLog.i(TAG, "getAlarmMsgDetail,alarmMsgDetail.getLatitude()"
                            + alarmMsgDetail.getLatitude() + ",alarmMsgDetail.getLongitude():"
                            + alarmMsgDetail.getLongitude());
                }
                // The request is synchronous, so the callback runs on the calling thread; with no
                // callback set, the result is dropped.
                if (callback != null) {
                    callback.onSuccess(alarmMsgDetail);
                }
            } else {
                // The SDK's last error code and description are read right after the failed call,
                // before any other SDK call can overwrite them.
                int err = msgSdk.getLastErrorCode();
                String errorString = msgSdk.getLastErrorDesc();
                Logger.error(TAG, "getAlarmMsgDetail fail,errorCode:" + err);
                if (callback != null) {
                    callback.onError(err, errorString);
                }
            }
        }
    }

    /**
     * 获取kms token
     *
     * @return token
     */
    public String getKmsToken() {
        // This early return leaves the cached kmsToken untouched.
        if (msgSdk == null) {
            return "";
        }
        // 获取KMS token
        KmsInfo kmsInfo = msgSdk.getKmsInfo();
        // When no KmsInfo is available the previously cached token is kept and returned, not
        // cleared.
        if (kmsInfo != null) {
            kmsToken = kmsInfo.getKmsToken();
        }
        // 不输出token内容，只记录是否获取到
        Logger.error(TAG, "mKmsToken is "
                + ((kmsToken == null || kmsToken.length() == 0) ? "empty" : "***"));
        return kmsToken;
    }

    /**
     * 获取摄像机详细信息
     *
     * @param sessionID session ID
     * @param timeout   超时时长
     * @param cameraID  摄像机ID
     * @return 摄像机信息，失败时为null
     */
    public ResourceItem getCameraDetailInfo(String sessionID, String timeout, String cameraID) {
        // An empty or null camera ID or a missing resource SDK takes the else branch and yields
        // null, the same result as an SDK failure, so callers cannot tell the two apart.
        if ((cameraID != null) && (cameraID.length() > 0) && resourceSdk != null) {
            CameraInfoEx cameraInf = new CameraInfoEx();
            boolean ret = resourceSdk.getCameraInfoEx(sessionID, timeout, cameraID, cameraInf);
            if (!ret) {
                Logger.debug(TAG, "getCameraDetailInfo,errorCode:" + resourceSdk.getLastErrorCode());
                return null;
            } else {
                // 将获得到的相机信息转换成 ResourceItem
                ResourceItem cameraInfo = CameraDetailFactory.create(cameraInf);
                return cameraInfo;
            }
        } else {
            Logger.error(TAG, "getCameraDetailInfo,param error.cameraId:" + cameraID);
            return null;
        }
    }

    /**
     * 根据消息ID来检查消息
     *
     * @param sessionId session ID
     * @param timeout   超时时长
     * @param msgID     消息ID
     * @return true:成功 false:出错
     */
    public boolean checkMsgById(String sessionId, String timeout, String msgID) {
        boolean ret = false;
        // Unlike the classes derived from MsgNetControl, this class keeps no error code, so a
        // failure is only logged.
        if (msgID == null || msgID.equals("") || msgSdk == null) {
            return false;
        }

        ret = msgSdk.checkMsgByID(sessionId, timeout, msgID);
        if (!ret) {
            int errorCode = msgSdk.getLastErrorCode();
            Logger.error(TAG, "checkMsgById fail,errorCode:" + errorCode);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取下载图片urL.
     *
     * @param originPath 原始URL
     * @param ip         mag ip.
     * @param port       mag port.
     * @return string of full url.
     */
    public String getDownloadUrl(String originPath, String ip, int port) {
        Logger.error(TAG, "getDownloadUrl :: " + originPath);
        Logger.error(TAG, "magIp :: " + ip);
        Logger.error(TAG, "magPort :: " + port);
        final String HTTP_PREFIX = "http://";
        final String HTTPS_PREFIX = "https://";
        final String FTP_PREFIX = "ftp://";
        // The minimum accepted path length is 7, the length of the text "x.x.x.x"; anything
        // shorter returns null.
        final int ipLen = "x.x.x.x".length();
        if ((originPath == null) || (originPath.length() < ipLen)) {
            return null;
        }
        // ip为空时返回原始路径
        String loadUrl = originPath;
        // 是否是https协议
        boolean isHttps = VMSNetSDK.getInstance().isHttpsProtocol();
        String httpPrefix = HTTPS_PREFIX;
        if (!isHttps) {
            // 不是https协议
            httpPrefix = HTTP_PREFIX;
        }
        if (!originPath.contains(FTP_PREFIX)) {
            String downloadUrlPattern = "/kms/services/rest/dataInfoService/downloadFile?id=";
            // When ip is null, loadUrl keeps the original path, and the same holds in the FTP
            // branch.
            if (ip != null) {
                loadUrl = httpPrefix + ip + ":" + port + downloadUrlPattern + originPath
                        + "&token=" + kmsToken;
            }
        } else {
            // 从FTP_PREFIX之后开始找第一个"/"
            int suffix = originPath.indexOf("/", FTP_PREFIX.length());
            // 找不到则返回-1
            if (suffix == -1) {
                return null;
            }
            // 去掉"/"及之前的部分
            String beforeLog = originPath.substring(suffix + 1);
            Logger.debug(TAG, "getDownloadUrl, after hanlde pictureUrl:" + beforeLog);
            String downloadUrlPattern = "/mag/download?ftpPath=";
            if (ip != null) {
                loadUrl = httpPrefix + ip + ":" + port + downloadUrlPattern + beforeLog;
            }
            Logger.info(TAG, "getDownloadUrl,loadUrl:" + loadUrl);
        }
        return loadUrl;
    }
}
