/*
 * Turns pushed messages from two sources into one ACTION_NOTIFICATION broadcast limited to this
 * app's package. processPacket handles Smack NotificationPacket stanzas, and onPacket handles the
 * NotifyPacketLister callback. Both paths fill the same four extras (id, apiKey, message, ext),
 * which NotificationReceiver reads back and passes to Notifier. The XmppManager host is used only
 * for its Context, which supplies the package name and sends the broadcast.
 */
package com.hikvision.gis.androidpn;

import android.content.Intent;

import com.dalsabex.mcrsdk.push.NotifyPacketLister;
import com.hikvision.gis.base.util.Logger;

import java.util.Calendar;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 通告包监听器，监听推送的消息 .
 * <br>
 * 不论推送来自 XMPP 还是 mcrsdk，
 * 都转成同一个 ACTION_NOTIFICATION 广播，由接收者统一处理
 */
public class NotificationPacketListener implements NotifyPacketLister, PacketListener {
    private static final String TAG = "NotificationPacketListener";

    private final XmppManager host;

    /**
     * 构造器， 主机参数设置
     *
     * @param host
     */
    public NotificationPacketListener(XmppManager host) {
        this.host = host;
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof NotificationPacket) {
            NotificationPacket notification = (NotificationPacket) packet;
            // Only packets whose child XML carries the androidpn notification namespace are
            // forwarded. Any other packet is dropped without a log entry.
            if (notification.getChildElementXML().contains("androidpn:iq:notification")) {
                //推送的信息
                String notificationId = notification.getId();
                String notificationApiKey = notification.getApiKey();
                String notificationMessage = notification.getMessage();
                String notificationExt = notification.getExt();
                Logger.debug(TAG, "processPacket id:" + notificationId);
                Logger.debug(TAG, "processPacket apiKey:" + notificationApiKey);
                Logger.debug(TAG, "processPacket message:" + notificationMessage);
                Logger.debug(TAG, "processPacket ext:" + notificationExt);
                //把推送的消息 整合成一个 广播
                Intent intent = new Intent(AndroidpnConstants.ACTION_NOTIFICATION_NAME);
                intent.putExtra(AndroidpnConstants.NOTIFICATION_ID_KEY, notificationId);
                intent.putExtra(AndroidpnConstants.NOTIFICATION_API_KEY_KEY, notificationApiKey);
                intent.putExtra(AndroidpnConstants.NOTIFICATION_MESSAGE_KEY, notificationMessage);
                intent.putExtra(AndroidpnConstants.NOTIFICATION_EXT_KEY, notificationExt);
                // With a package set, only receivers in this app get the intent.
                // NotificationService registers NotificationReceiver for this action.
                intent.setPackage(host.getContext().getPackageName());
                host.getContext().sendBroadcast(intent);
            }
        }

    }

    @Override
    public void onPacket(String apiKey, String messageFrom, String messageTo, String messageDate, String messageContent, long createTime, String extra) {
        // The callback supplies no id, so the current time in milliseconds is used instead. Two
        // packets that arrive in the same millisecond get the same id.
        String notificationId = "" + Calendar.getInstance().getTimeInMillis();
        // Notifier.parseExt reads ext as id,type,typeDescribe,createTime. Here messageFrom becomes
        // the bulletin id, messageTo the type and messageDate the description. For example
        // "42,A,Fire,123" gives id 42, type A, description Fire and time 123. A comma inside any
        // of these values shifts the later fields. A null value becomes the text "null", which
        // passes parseExt's empty checks.
        String notificationExt = messageFrom + "," + messageTo + "," + messageDate + "," + createTime;
        String notificationApiKey = apiKey;
        String notificationMessage = messageContent;
        Logger.debug(TAG, "processPacket id:" + notificationId);
        Logger.debug(TAG, "processPacket apiKey:" + notificationApiKey);
        Logger.debug(TAG, "processPacket message:" + notificationMessage);
        Logger.debug(TAG, "processPacket ext:" + notificationExt);

        Intent intent = new Intent(AndroidpnConstants.ACTION_NOTIFICATION_NAME);
        intent.putExtra(AndroidpnConstants.NOTIFICATION_ID_KEY, notificationId);
        intent.putExtra(AndroidpnConstants.NOTIFICATION_API_KEY_KEY, notificationApiKey);
        intent.putExtra(AndroidpnConstants.NOTIFICATION_MESSAGE_KEY, notificationMessage);
        intent.putExtra(AndroidpnConstants.NOTIFICATION_EXT_KEY, notificationExt);
        intent.setPackage(host.getContext().getPackageName());
        host.getContext().sendBroadcast(intent);
    }
}
