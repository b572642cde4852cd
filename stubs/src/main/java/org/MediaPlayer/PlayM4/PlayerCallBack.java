package org.MediaPlayer.PlayM4;

/**
 * Stand-in (PlayM4 player library): the callbacks a Player port calls for each decoded and each displayed frame
 * and, while pre-recording, with the stream data to record.
 */
public interface PlayerCallBack {

	interface PlayerDecodeCB {
		void onDecode(int port, byte[] data, int size, int width, int height, int stamp, int type, int reserved);
	}

	interface PlayerDisplayCB {
		void onDisplay(int port, byte[] data, int size, int width, int height, int stamp, int type, int reserved);
	}

	interface PlayerPreRecordCB {
		void onPreRecord(int port, byte[] data, int size);
	}
}
