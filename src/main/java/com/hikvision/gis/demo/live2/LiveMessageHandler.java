package com.hikvision.gis.demo.live2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hikvision.gis.demo.DemoLiveActivity;
import com.hikvision.gis.demo.live.LivePlayController;

/**
 * Runs the player events on the main thread: the first frame shows the camera name, a stream
 * error restarts the stream.
 */
public class LiveMessageHandler extends Handler {
	private final DemoLiveActivity activity;

	public LiveMessageHandler(DemoLiveActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LivePlayController.EVENT_PLAYING:
			activity.showCameraName();
			break;
		case LivePlayController.EVENT_STREAM_ERROR:
			activity.refresh();
			break;
		default:
			break;
		}
	}
}
