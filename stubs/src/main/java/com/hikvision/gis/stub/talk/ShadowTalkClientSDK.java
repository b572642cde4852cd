/*
 * Plain stand-in for the natives of TalkClientSDK: the MAG talk engine and the talk server behind it, which can't be
 * had here. Robolectric loads it as a shadow (shadows= in robolectric.properties). Init succeeds; login needs the
 * server's address and port and the user (session), a call needs a login, its caller and the device; a failure leaves
 * its error code for getErrorCode. While a call runs, the audio put in comes back to the PCM listener unchanged, as
 * from a far end that echoes. Stop ends the call, logout the call and the login.
 */
package com.hikvision.gis.stub.talk;

import com.dalsabex.mcrsdk.talk.SDKTalkCallInfo;
import com.dalsabex.mcrsdk.talk.SDKTalkLoginInfo;
import com.dalsabex.mcrsdk.talk.TalkClientSDK;
import com.dalsabex.mcrsdk.talk.TalkPCMDataLister;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TalkClientSDK.class)
public class ShadowTalkClientSDK {
	/** Error codes: login without address, port or user; a call before login; a call without caller or device. */
	public static final int ERR_LOGIN_INFO = 1, ERR_NOT_LOGGED_IN = 2, ERR_CALL_INFO = 3;

	private boolean loggedIn;
	private volatile boolean talking;
	private long userParam;
	private TalkPCMDataLister pcmListener;
	private int errorCode;

	@Implementation
	protected static boolean initLib() {
		return true;
	}

	@Implementation
	protected boolean login(SDKTalkLoginInfo loginInfo, long lUserParam) {
		loggedIn = given(loginInfo.servIP) && loginInfo.servPort > 0 && given(loginInfo.userID);
		errorCode = loggedIn ? 0 : ERR_LOGIN_INFO;
		userParam = lUserParam;
		return loggedIn;
	}

	@Implementation
	protected void logout() {
		talking = loggedIn = false;
	}

	@Implementation
	protected boolean addTalkPCMDataLister(TalkPCMDataLister talkPcmDataLister) {
		pcmListener = talkPcmDataLister;
		return true;
	}

	@Implementation
	protected boolean startTalk(SDKTalkCallInfo callInfo) {
		errorCode = !loggedIn ? ERR_NOT_LOGGED_IN
				: given(callInfo.fromUserID) && given(callInfo.deviceIndexCode) ? 0 : ERR_CALL_INFO;
		talking = errorCode == 0;
		return talking;
	}

	@Implementation
	protected void stopTalk() {
		talking = false;
	}

	@Implementation
	protected boolean inputAudioData(byte[] data, int dwSize) {
		if (talking && pcmListener != null) {
			pcmListener.onTalkPCMDataListener(data, dwSize, userParam);
		}
		return talking;
	}

	@Implementation
	protected int getErrorCode() {
		return errorCode;
	}

	static boolean given(String value) {
		return value != null && !value.isEmpty();
	}
}
