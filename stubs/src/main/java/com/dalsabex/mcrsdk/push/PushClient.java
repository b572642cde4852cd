/*
 * Plain stand-in for the MAG push client (a native library holding a connection to the platform's notify server).
 * It keeps the listeners and the session it is connected with; no network, no native library.
 */
package com.dalsabex.mcrsdk.push;

import org.jivesoftware.smack.ConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class PushClient {
	private static PushClient instance;
	private final List<NotifyPacketLister> packetListers = new ArrayList<NotifyPacketLister>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private String session;

	public static synchronized void initLib() {
		if (instance == null) {
			instance = new PushClient();
		}
	}

	public static synchronized void finiLib() {
		instance = null;
	}

	/** The client of the loaded library; a fresh one when the library is not loaded. */
	public static synchronized PushClient getInstance() {
		if (instance == null) {
			return new PushClient();
		}
		return instance;
	}

	public synchronized void addNotifyPacketLister(NotifyPacketLister lister) {
		if (lister != null && !packetListers.contains(lister)) {
			packetListers.add(lister);
		}
	}

	public synchronized void addConnectionListener(ConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/** 0 when connected, -1 for a missing address, port or session. */
	public synchronized int connect(String addr, int port, String sessionId) {
		if (addr == null || addr.length() == 0 || port <= 0 || sessionId == null || sessionId.length() == 0) {
			return -1;
		}
		session = sessionId;
		return 0;
	}

	public synchronized void disConnect() {
		session = null;
	}
}
