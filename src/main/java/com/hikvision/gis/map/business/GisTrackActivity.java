/*
 * Collects a vehicle number and a time window, queries that vehicle's track on a worker thread,
 * and returns the result to the calling activity. onCreate reads the number from the launching
 * intent, sets a default two-hour window ending now, binds the views and shows the time labels.
 * The time buttons open a picker activity whose result replaces the millisecond string, label and
 * calendar for that end of the window. The playback button checks the input and the network, shows
 * a waiting dialog and runs the query. The query posts code 0 or 1 to a Handler created with the
 * activity, which either returns the track through setResult(558) or shows a toast.
 */
package com.hikvision.gis.map.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.map.control.MapManager;
import com.hikvision.gis.map.net.bean.track.TrackInfo;

import java.util.Calendar;

public class GisTrackActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	protected static final String TAG = "GisTrackActivity";
	
	private Button startTimeButton = null;

	private Button endTimeButton = null;

	private String startTimeLabel = "";

	private String endTimeLabel = "";

	private String startTimeTitle = "";

	private String endTimeTitle = "";

	private Button playbackButton = null;

	private EditText carNumEdit = null;

	private String carNum = "";

	private ImageButton backButton = null;

	/**
	 * Epoch milliseconds as a decimal string. startSearch parses it only to check the range and
	 * passes the string itself to queryTrack.
	 */
	private String startTimeMillis = "";

	private String endTimeMillis = "";

	private boolean searching = false;
	
	private RadioGroup speedGroup = null;
	
	private Dialog searchingDialog = null;
	
	/**
	 * Written by the worker thread and read later by returnResult on the main thread.
	 */
	private TrackInfo trackInfo;
	
	/**
	 * Starts at 1 to match the middle speed button that bindViews checks.
	 */
	private int speedLevel = 1;
	
	private Calendar startCalendar = null;
	
	private Calendar endCalendar = null;
	
	private Handler messageHandler = new TrackHandler();
	
	/**
	 * Stops a second picker from opening while one is starting; onResume clears it.
	 */
	boolean timePickerOpen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.Theme_Translucent);
		setContentView(R.layout.gis_track);
		
		loadIntentExtras();
		
		initTimes();
		
		bindViews();
		
		refreshTimeLabels();
		
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			carNum = intent.getStringExtra("gis_car_num");
		}
	}

	/**
	 * Example: if now is 14:30:05, the window runs from 12:30:05 to 14:30:05. Both ends are stored
	 * as millisecond strings, and labels are built with Calendar.MONTH plus one because Calendar
	 * months start at zero.
	 */
	private void initTimes() {

		// the default search range is the last two hours
		endCalendar = Calendar.getInstance();
		long backTime = endCalendar.getTimeInMillis() - 2 * DateUtils.HOUR_IN_MILLIS;
		startTimeMillis = backTime + "";
		endTimeMillis = endCalendar.getTimeInMillis() + "";
		
		startTimeTitle = getString(R.string.gis_track_start_time);
		endTimeTitle = getString(R.string.gis_track_end_time);

		startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(backTime);
		String startTime = String.format("%04d-%02d-%02d  %02d:%02d:%02d",
				startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH) + 1,
				startCalendar.get(Calendar.DAY_OF_MONTH),
				startCalendar.get(Calendar.HOUR_OF_DAY),
				startCalendar.get(Calendar.MINUTE),
				startCalendar.get(Calendar.SECOND));
		String endTime = String.format("%04d-%02d-%02d  %02d:%02d:%02d",
				endCalendar.get(Calendar.YEAR),
				endCalendar.get(Calendar.MONTH) + 1,
				endCalendar.get(Calendar.DAY_OF_MONTH),
				endCalendar.get(Calendar.HOUR_OF_DAY),
				endCalendar.get(Calendar.MINUTE),
				endCalendar.get(Calendar.SECOND));

		startTimeLabel = startTimeTitle + "     " + startTime;
		endTimeLabel = endTimeTitle + "     " + endTime;
	}

	private void bindViews() {

		startTimeButton = (Button) findViewById(R.id.Gis_Track_Start_Time_Btn);
		startTimeButton.setOnClickListener(this);
		endTimeButton = (Button) findViewById(R.id.Gis_Track_End_Time_Btn);
		endTimeButton.setOnClickListener(this);
		playbackButton = (Button) findViewById(R.id.Gis_Track_Playback_Btn);
		playbackButton.setOnClickListener(this);
		carNumEdit = (EditText) findViewById(R.id.gis_track_edit);
		if (carNum != null && !carNum.equals("")) {
			carNumEdit.setText(carNum);
		}
		backButton = (ImageButton) findViewById(R.id.Gis_track_back_btn);
		backButton.setOnClickListener(this);

		speedGroup = (RadioGroup) findViewById(R.id.SpeedGroup);
		// The listener is set before check() so that the initial check also runs onCheckedChanged
		// and sets speedLevel to 1.
		speedGroup.setOnCheckedChangeListener(this);
		int id = R.id.Gis_Track_Speed_Middle;
		speedGroup.check(id);
	}

	private void refreshTimeLabels() {

		startTimeButton.setText(startTimeLabel);
		endTimeButton.setText(endTimeLabel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Gis_Track_Start_Time_Btn:
			openStartTimePicker();
			break;
		case R.id.Gis_Track_End_Time_Btn:
			openEndTimePicker();
			break;
		case R.id.Gis_track_back_btn:
			finish();
			break;
		case R.id.Gis_Track_Playback_Btn:
			startSearch();
			break;
		}

	}
	/**
	 * Returns false when there is no connectivity service or no active network, and true only if
	 * the active network reports itself available.
	 */
	public boolean isNetworkAvailable() {
		Context context = this;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {
		}

		else {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			}

		}

		return false;
	}
	/**
	 * Checks run in a fixed order: empty number, unparseable times, reversed range, span over one
	 * day, then network. Each failure shows a toast (or prints the parse error) and returns before
	 * any dialog or thread starts.
	 */
	private void startSearch() {
		if (carNumEdit != null) {
			Editable ed = carNumEdit.getText();
			String text = ed.toString().trim();
			int len = text.length();
			if (len == 0) {
				MapUtils.showToast(this, R.string.gis_track_edit_tip,"");
				return;
			}
			long startTimeLong = 0;
			long endTimeLong = 0;
			try {
				// Converting to seconds sets the limit below at 86400. A window of exactly 24
				// hours passes, while 24 hours and 1 second (86401) is rejected.
				startTimeLong = Long.parseLong(startTimeMillis)/1000;
				endTimeLong = Long.parseLong(endTimeMillis)/1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
			if(startTimeLong>endTimeLong){
				MapUtils.showToast(this,R.string.gis_search_endtime_after_starttime,"");
				return;
			}else if(endTimeLong-startTimeLong>24*60*60){
				MapUtils.showToast(this,R.string.gis_search_time_less_one_day,"");
				return;
			}
			if (!isNetworkAvailable()) {
				MapUtils.showToast(this,R.string.network_is_unavailable,"");
				return;
			}else {
				searchingDialog = createSearchingDialog();
				searchingDialog.show();

				Thread searchThread = new Thread() {

					@Override
					public void run() {
						StringBuffer errorMsg = new StringBuffer();
						MapManager mManager = new MapManager(GisTrackActivity.this);
						trackInfo = mManager.queryTrack(carNumEdit.getText().toString().trim(), startTimeMillis, endTimeMillis, errorMsg);
						// A null track, a null result list or an empty list all count as no data.
						// The handler then shows a fixed toast and does not use the error text.
						if (null == trackInfo || null == trackInfo.getResult()
								|| trackInfo.getResult().size()==0) {
							postResult(1, errorMsg.toString());
						} else {

							postResult(0, trackInfo);
						}
						super.run();
					}

				};

				searchThread.start();
			}
		}
	}

	/**
	 * Does nothing once onDestroy has set messageHandler to null, so a result that arrives later
	 * is dropped.
	 */
	private void postResult(int what, Object obj) {
		if (messageHandler != null) {
			Message message = Message.obtain();
			message.what = what;
			message.obj = obj;
			messageHandler.sendMessage(message);
		}
	}

	class TrackHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			
			// A result that arrives while the activity is finishing is ignored, and the waiting
			// dialog is left as it is.
			if (GisTrackActivity.this.isFinishing()) {
				return;
			}
			if(searchingDialog!=null) searchingDialog.dismiss();
			
			switch (msg.what) {
			case 0:
				handleResult(msg);
				break;
			case 1:
				MapUtils.showToast(GisTrackActivity.this,R.string.gis_search_no_data,"");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Example: a track of 900 points is returned at once, and one of 901 asks for confirmation
	 * first.
	 */
	private void handleResult(Message msg) {
		
		if (null == msg)
			return;
		
		TrackInfo info = (TrackInfo) msg.obj;
		if (null == info || null == info.getResult()) {
			return;
		}
		// large tracks are confirmed by the user before playback
		if(info.getResult().size()>900){
			showTooManyDialog();
		} else {
			returnResult();
		}
	}

	/**
	 * Puts the speed, the track and the trimmed number in the returned intent, hands the same
	 * intent to MapUtils.setIntent, and finishes with result code 558. It dismisses the dialog
	 * again because the confirmation path also reaches this method.
	 */
	private void returnResult() {
		
		if(null!=searchingDialog) searchingDialog.dismiss();
		Intent rIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("gis_track_speed", speedLevel);
		bundle.putSerializable("gis_track_result", trackInfo);
		bundle.putString("gis_track_search_name", carNumEdit.getText().toString().trim());
		rIntent.putExtras(bundle);
		MapUtils.setIntent(rIntent);
		setResult(558, rIntent);
		finish();
	}

	private void showTooManyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.gis_track_dialog_title_tip);
		builder.setMessage(R.string.gis_track_num_tip);
		builder.setPositiveButton(R.string.gis_detail_palyback, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				returnResult();
			}
		});
		// Cancel only dismisses the waiting dialog and keeps the activity open, so the user can
		// change the search.
		builder.setNegativeButton(R.string.config_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				searchingDialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Request code 100 and time_type 0 mark the start time. onActivityResult matches on the same
	 * code, and the current start calendar is passed so the picker can begin from it.
	 */
	private void openStartTimePicker(){
		if(!timePickerOpen){
			Intent intent = new Intent(this, GisTrackTimeSelectActivity.class);
			intent.putExtra("time_type", 0);
			intent.putExtra("gis_track_time_calendar", startCalendar);
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			timePickerOpen = true;
		}
	}
	
	/**
	 * Same as the start picker but with request code 101, time_type 1 and the end calendar.
	 */
	private void openEndTimePicker(){
		if(!timePickerOpen){
			Intent intent = new Intent(this, GisTrackTimeSelectActivity.class);
			intent.putExtra("time_type", 1);
			intent.putExtra("gis_track_time_calendar", endCalendar);
			startActivityForResult(intent, 101);
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			timePickerOpen = true;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 100:
				String startTime = data.getStringExtra("track_start_time");
				startTimeMillis = data.getStringExtra("gis_start_calendar");
				startTimeLabel = startTimeTitle + "     " + startTime;
				startTimeButton.setText(startTimeLabel);
				startCalendar = (Calendar) data.getSerializableExtra("gis_track_start_select_calendar");
				break;
			case 101:
				String endTime = data.getStringExtra("track_end_time");
				endTimeMillis = data.getStringExtra("gis_end_calendar");
				endTimeLabel = endTimeTitle + "     " + endTime;
				endTimeButton.setText(endTimeLabel);
				endCalendar = (Calendar) data.getSerializableExtra("gis_track_end_select_calendar");
				break;
			default:
				break;
			}
		}
	}
	
	
	private Dialog createSearchingDialog(){
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_searching);
		return dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id rather than checkedId. An id that is not listed leaves
		// speedLevel unchanged.
		int radioButtonId = group.getCheckedRadioButtonId();
		// playback speed: 2 fast, 1 middle, 0 slow
		switch (radioButtonId) {
		case R.id.Gis_Track_Speed_Fast:
			speedLevel = 2;
			break;
		case R.id.Gis_Track_Speed_Middle:
			speedLevel = 1;
			break;
		case R.id.Gis_Track_Speed_Slow:
			speedLevel = 0;
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onResume() {
		// Clears the flag when the picker returns, so either time button can open it again.
		timePickerOpen = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears pending messages and drops the handler, so postResult ignores any query that
		// finishes after this point.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		super.onDestroy();
	}
}
