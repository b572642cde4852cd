package com.hikvision.gis.demo.live2;

import android.os.AsyncTask;

import com.hikvision.gis.demo.DemoLiveActivity;
import com.hikvision.gis.demo.live.LivePlayController;

/**
 * Starts (1), restarts (2) or stops (3) the demo stream off the main thread. A failed start or
 * restart shows the failure on the screen.
 */
public class LiveStreamTask extends AsyncTask<Integer, Void, Boolean> {
	private final DemoLiveActivity activity;
	private int code;

	public LiveStreamTask(DemoLiveActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		code = params[0];
		LivePlayController controller = activity.getLiveController();
		if (code != 1) {
			controller.stopLive();
		}
		if (code == 3) {
			return true;
		}
		return controller.startLive(activity.getHolder(), activity.getCamera());
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result && code != 3) {
			activity.showStartFailed();
		}
	}
}
