// Plain stand-in for the MAG push client: receives a pushed notification.
package com.dalsabex.mcrsdk.push;

public interface NotifyPacketLister {
	void onPacket(String apiKey, String messageFrom, String messageTo, String messageDate, String messageContent,
			long createTime, String extra);
}
