/*
 * Lets the user pick a playback date on three scroll wheels (year, month, day) and a recording
 * medium from a list of selectable items, then hands both back to the calling activity as a
 * result. onCreate reads the intent extras first: the preselected medium, the list of offered
 * mediums, whether the full medium list is shown, and a cascade flag. It then builds the wheel
 * listeners, binds the views, seeds year/month/day from the incoming Calendar and shows the medium
 * items. The year, month and day fields are shared state: the wheel scroll-finish listeners write
 * them and buildResultIntent reads them. currentMedium is written by item clicks and returned on
 * confirm. parseIntent must run before initViews, and initWheelListeners before initWheels,
 * because each later step reads what the earlier one set.
 */
package com.hikvision.gis.playback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.business.ui.DayWheelView;
import com.hikvision.gis.map.business.ui.MonthWheelView;
import com.hikvision.gis.map.business.ui.WheelView;
import com.hikvision.gis.map.business.ui.MonthAdapter;
import com.hikvision.gis.map.business.ui.OnDayChangedListener;
import com.hikvision.gis.map.business.ui.OnDayScrollListener;
import com.hikvision.gis.map.business.ui.OnMonthChangedListener;
import com.hikvision.gis.map.business.ui.OnMonthScrollListener;
import com.hikvision.gis.live.ui.OnWheelChangedListener;
import com.hikvision.gis.live.ui.OnWheelScrollListener;
import com.hikvision.gis.map.business.ui.NumericAdapter;
import com.hikvision.gis.map.business.ui.DayAdapter;
import com.hikvision.gis.playback.ui.SelectItemView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements DatePicker.OnDateChangedListener, but that callback only logs; date input comes
 * from the wheels.
 */
public class PlaybackSetActivity extends BaseActivity implements View.OnClickListener, DatePicker.OnDateChangedListener{

	private static final String TAG = "PlaybackSetActivity";
	
	/**
	 * Selected through the device story item when cascadeFlag is 0, and listed alongside
	 * deviceMediumType in the short medium list.
	 */
	private static final int storyMediumType = 57;
	// 定义媒介类型
	private static final int ipscanMediumType = 0;
	private static final int noneMediumType = -1;
	private static final int defaultMediumType = ipscanMediumType;
	private static final int deviceMediumType = 1;
	private static final int pcnerMediumType = 2;
	private static final int envrMediumType = 3;
	private static final int ciscoMediumType = 4;
	private static final int dsverMediumType = 5;
	private static final int otherMediumType = 7;
	private static final int cloudMediumType = 6;
	
	// 以下属性接入中心回放查询时才会显示出来
	private static final int centerMediumTypeA = 51;
	/**
	 * Any of the centerMediumType values in the offered list makes centerView visible when the
	 * full medium list is hidden.
	 */
	private static final int centerMediumTypeB = 52;
	private static final int centerMediumTypeC = 53;
	private static final int centerMediumTypeD = 54;
	private static final int centerMediumTypeE = 55;
	private static final int centerMediumTypeF = 56;
	private TextView dayTimeText;
	private ImageView dateViewIcon;
	private RelativeLayout dateLayout;
	private ImageView dateIcon;
	private LinearLayout wheelsDateLayout;
	/**
	 * Formatted as year-MM-dd by updateDateText.
	 */
	private String dateText;
	/**
	 * year, month and day hold the wheel selection; month is 1-based, unlike Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Tracks the highlighted medium item so selectView can deselect it; it starts as the ipscan
	 * view from the layout.
	 */
	private SelectItemView selectedItemView = null;
	private SelectItemView ipscanView = null;
	private SelectItemView deviceView = null;
	private SelectItemView pcnerView = null;
	private SelectItemView envrView = null;
	private SelectItemView ciscoView = null;
	private Calendar playbackTime = null;
	/**
	 * selectedMedium is the intent's preselection after parseIntent normalizes it; currentMedium
	 * is what gets returned and changes on each item click.
	 */
	private int selectedMedium = noneMediumType;
	private int currentMedium = noneMediumType;
		
	private List<Integer> mediums = null;
	private SelectItemView dsverView = null;
	private SelectItemView otherView = null;
	private SelectItemView cloudView = null;
	private LinearLayout titleLayout = null;
	private LinearLayout listLayout = null;
	
	// 是否显示完整的媒介列表
	private boolean showMedium = false;
	//级联的标识
	private int cascadeFlag;
	// 设备故事板
	private SelectItemView deviceStoryView;
	// 接入中心回放查询的可显示的view
	private SelectItemView centerView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playback_query);
		loadIntent();
		initWheelListeners();
		initViews();
	}
		
	private void initViews() {
		//默认添加一个选中的的view
		selectedItemView = (SelectItemView)this.findViewById(R.id.ipscan_medium_view);
		
		// Read before initDate, which derives year/month/day from it.
		playbackTime = getPlaybackTime();
		ipscanView = (SelectItemView)this.findViewById(R.id.ipscan_medium_view);
		deviceView = (SelectItemView)this.findViewById(R.id.device_medium_view);
		pcnerView = (SelectItemView)this.findViewById(R.id.pcner_medium_view);
		envrView = (SelectItemView)this.findViewById(R.id.envr_medium_view);
		ciscoView = (SelectItemView)this.findViewById(R.id.cisco_medium_view);
		dsverView = (SelectItemView)this.findViewById(R.id.dsver_medium_view);
		otherView = (SelectItemView)this.findViewById(R.id.other_medium_view);
		cloudView = (SelectItemView)this.findViewById(R.id.cloud_medium_view);
		// 中心回放查询中显示出来的view
		centerView = (SelectItemView)this.findViewById(R.id.center_medium_view);
		// 设备故事板显示出来的view
		deviceStoryView = (SelectItemView)this.findViewById(R.id.device_story_medium_view);
		
		titleLayout = (LinearLayout)this.findViewById(R.id.playback_medium_titile);
		listLayout = (LinearLayout)this.findViewById(R.id.playback_medium_list);
		
		dateViewIcon = (ImageView) this.findViewById(R.id.playback_Date_View);
		
		dayTimeText = (TextView)this.findViewById(R.id.playback_Day_Time_Txt);
		// dateText is still unset at this point; initDate below writes the real text once
		// playbackTime has been read.
		dayTimeText.setText(dateText);
		dayTimeText.setTextColor(Color.WHITE);
		
		wheelsDateLayout = (LinearLayout)this.findViewById(R.id.playback_Wheels_Date_Layout);
		
		dateIcon = (ImageView)this.findViewById(R.id.playback_Date_Icon);
		
		dateLayout = (RelativeLayout)this.findViewById(R.id.playback_Date_Layout);
		dateLayout.setOnClickListener(this);
		
		initDate();
		initWheels();
		updateMediumVisibility();
	}
	
	/**
	 * Does nothing when no medium list arrived. It only ever makes items visible, so any hiding
	 * comes from the layout's initial state. In full-list mode each offered type shows its own
	 * item. Otherwise device and story collapse onto deviceStoryView and the center types onto
	 * centerView. It then selects the item matching selectedMedium.
	 */
	private void updateMediumVisibility() {
		if (mediums != null) {
			if (showMedium) {
				// 循环判断mediums中添加所有当前的媒介对应的view显示出来
				Iterator<Integer> it = mediums.iterator();				
				while (it.hasNext()) {
					int id = it.next();
					switch (id) {
					case ipscanMediumType:
						if (ipscanView != null) {
							ipscanView.setVisibility(View.VISIBLE);
						}
						break;
					case deviceMediumType:
						if (deviceView != null) {
							deviceView.setVisibility(View.VISIBLE);
						}
						break;
					case pcnerMediumType:
						if (pcnerView != null) {
							pcnerView.setVisibility(View.VISIBLE);
						}
						break;
					case envrMediumType:
						envrView.setVisibility(View.VISIBLE);
						break;
					case ciscoMediumType:
						ciscoView.setVisibility(View.VISIBLE);
						break;
					case dsverMediumType:
						dsverView.setVisibility(View.VISIBLE);
						break;
					case cloudMediumType:
						cloudView.setVisibility(View.VISIBLE);
						break;
					case otherMediumType:
						otherView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			} else {
				Iterator<Integer> it = mediums.iterator();
				while (it.hasNext()) {
					int id = it.next();
					switch (id) {
					// 设备故事板时需要显示的view
					case deviceMediumType:
					// deviceMediumType falls through, so device and story share deviceStoryView.
					case storyMediumType:
						deviceStoryView.setVisibility(View.VISIBLE);
						break;
					// 可显示的播放查询条件
					case centerMediumTypeA:
					case centerMediumTypeB:
					case centerMediumTypeC:
					case centerMediumTypeD:
					case centerMediumTypeE:
					case centerMediumTypeF:
						centerView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
			
			// 在这里添加安装新媒介时所需新view的选中代码
			switch (selectedMedium) {
			case ipscanMediumType:
				// 调用接口时能接收到选中的view并获得焦点
				if (showMedium) {
					selectView(ipscanView);
				} else {
					selectView(centerView);
				}
				break;
			case deviceMediumType:
				if (showMedium) {
					selectView(deviceView);
				} else {
					selectView(deviceStoryView);
				}
				break;
			case pcnerMediumType:
				if (showMedium) {
					selectView(pcnerView);
				} else {
					selectView(centerView);
				}
				break;
			case envrMediumType:
				selectView(envrView);
				break;
			case ciscoMediumType:
				selectView(ciscoView);
				break;
			case dsverMediumType:
				selectView(dsverView);
				break;
			case cloudMediumType:
				selectView(cloudView);
				break;
			case otherMediumType:
				selectView(otherView);
				break;
			case storyMediumType:
				selectView(deviceStoryView);
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Always requests focus on the target. The highlight moves only when the ids differ, so
	 * clicking the already selected item changes nothing else. The new item is selected before the
	 * old one is deselected.
	 */
	private void selectView(View view) {
		if (view != null && selectedItemView != null) {
			 view.requestFocus();
			 if (selectedItemView.getId() != view.getId()) {
				 if (view instanceof SelectItemView) {
					 ((SelectItemView) view).select();
				 }
				 selectedItemView.deselect();
				 
				 if (view instanceof SelectItemView) {
					 selectedItemView = (SelectItemView)view;
				 }
			 }
		}
	}

	private void loadIntent() {
		parseIntent();
	}
	
	/**
	 * Every click first clears the date highlight and hides the wheels; only a click on the date
	 * layout shows them again.
	 */
	@Override
	public void onClick(View v) {
		
		if (v == null) {
			return;
		}
		
		setDateSelected(false);
		
		switch (v.getId()) {
		case R.id.cancelBtn:
			this.finish();
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			break;
		case R.id.confirmBtn:
			handleConfirm();
			break;
		case R.id.playback_Date_Layout:
			setDateSelected(true);
			break;
		case R.id.ipscan_medium_view:
			currentMedium = ipscanMediumType;
			selectView(v);
			break;
		case R.id.device_medium_view:
			currentMedium = deviceMediumType;
			selectView(v);
			break;
		case R.id.pcner_medium_view:
			currentMedium = pcnerMediumType;
			selectView(v);
			break;
		case  R.id.envr_medium_view:
			currentMedium = envrMediumType;
			selectView(v);
			break;
		case  R.id.cisco_medium_view:
			currentMedium = ciscoMediumType;
			selectView(v);
			break;
		case  R.id.dsver_medium_view:
			currentMedium = dsverMediumType;
			selectView(v);
			break;
		case  R.id.other_medium_view:
			currentMedium = otherMediumType;
			selectView(v);
			break;		
		case  R.id.cloud_medium_view:
			currentMedium = cloudMediumType;
			selectView(v);
			break;
		case R.id.center_medium_view:
			// Maps the single center item back to a concrete medium by cascade flag, matching
			// parseIntent; for example, cascadeFlag 1 returns pcnerMediumType.
			if (cascadeFlag == 0) {
				currentMedium = ipscanMediumType;
			} else {
				currentMedium = pcnerMediumType;
			}
			selectView(v);
			break;
		case R.id.device_story_medium_view:
			// Likewise, the story item returns storyMediumType when cascadeFlag is 0 and
			// deviceMediumType otherwise.
			if (cascadeFlag == 0) {
				currentMedium = storyMediumType;
			} else {
				currentMedium = deviceMediumType;
			}
			selectView(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the wheels' space in the layout, so the screen does not
	 * reflow when they toggle.
	 */
	private void setDateSelected(boolean isSelected) {
		if (isSelected) {
			dateViewIcon.setImageResource(R.drawable.playback_search_box_sel);
			dateLayout.setBackgroundResource(R.drawable.gis_time_layout_color);
			dateIcon.setImageResource(R.drawable.gis_track_time_date_stay);
			dayTimeText.setTextColor(Color.WHITE);
			wheelsDateLayout.setVisibility(View.VISIBLE);
		} else {
			dateViewIcon.setImageResource(R.drawable.playback_search_box);
			dateLayout.setBackgroundResource(R.color.transparent);
			dateIcon.setImageResource(R.drawable.gis_track_time_date);
			dayTimeText.setTextColor(Color.GRAY);
			wheelsDateLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * On a null intent the result is set to cancelled but the activity stays open.
	 */
	private void handleConfirm() {
		Intent intent = buildResultIntent();
		if (null == intent) {
			Logger.debug(TAG, "handleConfirmBtnEvent()::data is null");
			this.setResult(RESULT_CANCELED);
		} else {
			this.setResult(RESULT_OK, intent);
			this.finish();
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
		}
		
	}

	/**
	 * Writes currentMedium and playbackTime with the wheel date applied. Calendar.set(year, month,
	 * day) keeps the incoming hour, minute and second. isTimeChanged is evaluated for the log
	 * before that set, so it compares the original time against the wheel date.
	 */
	private Intent buildResultIntent() {
		Logger.debug(TAG, "isTimeChange()::" + isTimeChanged());
		Intent intent = new Intent();

		intent.putExtra("PlaybackMedium", currentMedium);
		if (playbackTime != null) {
			// Calendar months are 0-based, so wheel month 3 becomes Calendar.MARCH, which is 2.
			playbackTime.set(year, month - 1, day);
		}
		intent.putExtra("playback_time", playbackTime);
		
		return intent;
	}

	/**
	 * Returns midnight of the wheel date, or midnight today when no playback time exists.
	 */
	private Calendar buildSelectedCalendar() {
		Calendar selectedCal = Calendar.getInstance();
		if (playbackTime == null) {
			selectedCal = createZeroedNow();
		} else {
			if (selectedCal != null) {
				selectedCal.set(Calendar.YEAR, year);
				selectedCal.set(Calendar.MONTH, month - 1);
				selectedCal.set(Calendar.DATE, day);
				selectedCal.set(Calendar.HOUR_OF_DAY, 0);
				selectedCal.set(Calendar.MINUTE, 0);
				selectedCal.set(Calendar.SECOND, 0);
				selectedCal.set(Calendar.MILLISECOND, 0);
			}
		}

		return selectedCal;
	}

	/**
	 * Compares the incoming instant against midnight of the selected date. A playbackTime of 10:30
	 * on the same day is after that midnight, so it still reports a change.
	 */
	private boolean isTimeChanged() {
		Calendar selectedCal = buildSelectedCalendar();
		if (selectedCal == null || playbackTime == null) {
			return false;
		}
		if (playbackTime.before(selectedCal) || playbackTime.after(selectedCal)) {
			return true;
		}

		return false;
	}

	/**
	 * Current instant truncated to the start of the day in the default time zone.
	 */
	private Calendar createZeroedNow() {
		Calendar calendar = Calendar.getInstance();
		if (calendar != null) {
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}

		return calendar;
	}
	
	/**
	 * Copies the calendar into the 1-based fields; the set call writes back the same values, so
	 * the calendar's time of day is untouched.
	 */
	private void initDate() {
		if (playbackTime != null) {
			year = playbackTime.get(Calendar.YEAR);
			month = playbackTime.get(Calendar.MONTH) + 1;
			day = playbackTime.get(Calendar.DAY_OF_MONTH);
			
			playbackTime.set(year, month - 1, day);
			updateDateText(year, month, day);
		}
	}
	
	private void updateDateText(int year, int month, int day) {
		// Pads month and day to two digits (3 becomes 03); the year is not padded.
		String sMonth = month < 10 ? "0" + month : "" + month;
		String sDay = day < 10 ? "0" + day : "" + day;
		dateText = new StringBuilder().append("").append(year).append("-")
				.append(sMonth).append("-").append(sDay).toString();
		
		if (dayTimeText != null) {
			dayTimeText.setText(dateText);
		}
	}
	
	private WheelView yearWheel;
	private MonthWheelView monthWheel;
	private DayWheelView dayWheel;

	private OnWheelChangedListener yearChangedListener;
	private OnWheelScrollListener yearScrollListener;
	private OnMonthScrollListener monthScrollListener;
	private OnMonthChangedListener monthChangedListener;
	private OnDayChangedListener dayChangedListener;
	private OnDayScrollListener dayScrollListener;

	/**
	 * The changed listeners are empty; all work happens when scrolling finishes, so values update
	 * once per gesture.
	 */
	private void initWheelListeners() {
		yearChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
			}
		};

		yearScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (wheel != null) {
					// initWheels sets this wheel's current item to the year itself, so the item is
					// read back directly as the year.
					year = wheel.getCurrentItem();
				}
				// Changing the year can change February's length, so the day range is rebuilt. day
				// is then reread because the rebuild may clamp it.
				updateDayAdapter(year);
				day = dayWheel.getCurrentItem();
				updateDateText(year, month, day);
				Logger.error(TAG, "mYear is " + year);
			}
		};
		
		monthScrollListener = new OnMonthScrollListener() {

			@Override
			public void onScrollingStarted(MonthWheelView wheel) {
			}

			@Override
			public void onScrollingFinished(MonthWheelView wheel) {
				if (wheel != null) {
					// The month wheel was also positioned by month value, so its current item is
					// read as the 1-based month.
					month = wheel.getCurrentItem();
				}
				updateDayAdapter(year);
				day = dayWheel.getCurrentItem();
				updateDateText(year, month, day);
				Logger.error(TAG, "mMonth is " + month);
			}
		};
		
		monthChangedListener = new OnMonthChangedListener() {
			
			@Override
			public void onChanged(MonthWheelView wheel, int oldValue,
					int newValue) {
			}
		};
		
		dayChangedListener = new OnDayChangedListener() {
			
			@Override
			public void onChanged(DayWheelView wheel, int oldValue,
					int newValue) {
				
			}
		};
		
		dayScrollListener = new OnDayScrollListener() {
			
			@Override
			public void onScrollingStarted(DayWheelView wheel) {
				
			}
			
			@Override
			public void onScrollingFinished(DayWheelView wheel) {
				if (wheel != null) {
					day = wheel.getCurrentItem();
				}
				updateDateText(year, month, day);
				Logger.error(TAG, "mDay is " + day);
			}
		};
	}

	/**
	 * Rebuilds the day wheel to the real length of the month currently on the month wheel. It
	 * skips out-of-range month items. If the current day exceeds the new maximum it is clamped, so
	 * day 31 becomes 30 after switching to a 30-day month.
	 */
	protected void updateDayAdapter(int curYear) {
		if (monthWheel != null) {
			int curMonth = monthWheel.getCurrentItem();
			if (curMonth > 12 || curMonth <= 0) {
				return;
			}
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, curYear);
			// 先置为1号，避免切换到天数较少的月份时日期溢出到下个月
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, curMonth - 1);
			// getActualMaximum accounts for leap years: February gives 29 or 28.
			int day = cal.getActualMaximum(Calendar.DATE);
			Logger.debug(TAG, "changeDayAdapter() day::" + day);

			if (dayWheel != null) {
				dayWheel.setAdapter(new DayAdapter(1, day));
				if (dayWheel.getCurrentItem() > day) {
					dayWheel.setCurrentItem(day);
				}
			}
		}
	}

	// 初始化年月日滚轮
	private void initWheels() {
		// 年份控件
		yearWheel = (WheelView) findViewById(R.id.Gis_Track_Year_Wheel);
		// The year wheel is not cyclic, so scrolling stops at the ends of its range instead of
		// wrapping.
		yearWheel.setAdapter(new NumericAdapter(0, 10000));
		yearWheel.setLabel(getString(R.string.gis_track_wheel_year));
		yearWheel.setCyclic(false);
		yearWheel.setCurrentItem(year);
		yearWheel.addChangingListener(yearChangedListener);
		yearWheel.addScrollingListener(yearScrollListener);
		
		//月份控件
		monthWheel = (MonthWheelView)findViewById(R.id.Gis_Track_Month_Wheel);
		monthWheel.setAdapter(new MonthAdapter(1, 12));
		monthWheel.setLabel(getString(R.string.gis_track_wheel_month));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(month);
		monthWheel.addChangingListener(monthChangedListener);
		monthWheel.addScrollingListener(monthScrollListener);
		
		//日期控件
		dayWheel = (DayWheelView)findViewById(R.id.Gis_Track_Day_Wheel);
		// Starts at 31 days and is then narrowed to the seeded month before the current day is
		// applied.
		dayWheel.setAdapter(new DayAdapter(1, 31));
		updateDayAdapter(year);
		dayWheel.setLabel(getString(R.string.gis_track_wheel_day));
		dayWheel.setCyclic(true);
		dayWheel.setCurrentItem(day);
		dayWheel.addChangingListener(dayChangedListener);
		dayWheel.addScrollingListener(dayScrollListener);
	}

	/**
	 * Delegates the Gregorian leap-year rule to GregorianCalendar.
	 */
	protected boolean isLeapYear(int year) {
		return new GregorianCalendar().isLeapYear(year);
	}

	/**
	 * Falls back to the current time when there is no intent or the extra is missing or not a
	 * Calendar, so playbackTime is never null after initViews.
	 */
	private Calendar getPlaybackTime() {
		Intent intent = getIntent();
		if (intent == null) {
			return Calendar.getInstance();
		}

		Serializable extra = intent.getSerializableExtra("playback_time");
		Calendar calendar;
		if (extra instanceof Calendar) {
			calendar = (Calendar) extra;
		} else {
			calendar = Calendar.getInstance();
		}

		return calendar;
	}
	
	/**
	 * Reads the launch extras. When the full list is hidden, it forces the preselection into what
	 * the short list can show. For example, with cascadeFlag 0 an incoming device medium becomes
	 * ipscanMediumType, and with cascadeFlag 1 an incoming story medium becomes pcnerMediumType.
	 */
	private void parseIntent() {
		Intent intent = this.getIntent();
		if (intent == null) {
			Logger.error(TAG, "getPlaybackMediumInfos,param error");
			return;
		}

		selectedMedium = intent.getIntExtra("PlaybackMedium", noneMediumType);
		mediums = intent.getIntegerArrayListExtra("PlaybackMediums");
		// 是否显示媒介列表及级联标记
		showMedium = intent.getBooleanExtra("playback_show_medium", false);
		cascadeFlag = intent.getIntExtra("cascadeflag", 0);
		if (!showMedium) {
			if (cascadeFlag == 0) {
				if (selectedMedium != storyMediumType) {
					selectedMedium = ipscanMediumType;
				}
			} else if (cascadeFlag == 1) {
				if (selectedMedium != deviceMediumType) {
					selectedMedium = pcnerMediumType;
				}
			}
		}
		// Seeds the return value so confirming without clicking an item returns the preselection.
		currentMedium = selectedMedium;
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Logger.error(this.getClass().getSimpleName(), "Year: " + year + "monthOfYear: " + monthOfYear + "dayOfMonth: " + dayOfMonth);
	}
}
