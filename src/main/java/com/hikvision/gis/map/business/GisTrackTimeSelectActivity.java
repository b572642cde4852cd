/*
 * Lets the user pick a date and a time of day on six wheels, then returns the choice to the
 * calling screen. onCreate reads a time type and an optional Calendar from the launching Intent
 * and splits the Calendar into year, month, day, hour, minute and second fields. Those six fields
 * are shared state: each wheel's scroll-finished listener writes one of them and rebuilds the
 * formatted date or time text, and a year or month change also resizes the day wheel. Tapping the
 * date or time tab swaps which group of wheels is shown. The confirm button writes the fields into
 * a Calendar and returns it with the formatted text and a millisecond string.
 */
package com.hikvision.gis.map.business;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.business.ui.DayAdapter;
import com.hikvision.gis.map.business.ui.DayWheelView;
import com.hikvision.gis.map.business.ui.MonthAdapter;
import com.hikvision.gis.map.business.ui.MonthWheelView;
import com.hikvision.gis.map.business.ui.NumericAdapter;
import com.hikvision.gis.map.business.ui.OnDayChangedListener;
import com.hikvision.gis.map.business.ui.OnDayScrollListener;
import com.hikvision.gis.map.business.ui.OnMonthChangedListener;
import com.hikvision.gis.map.business.ui.OnMonthScrollListener;
import com.hikvision.gis.live.ui.OnWheelChangedListener;
import com.hikvision.gis.live.ui.OnWheelScrollListener;
import com.hikvision.gis.map.business.ui.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GisTrackTimeSelectActivity extends BaseActivity implements OnClickListener{

    /**
     * Tag passed to every Logger.error call in the scroll-finished listeners.
     */
    protected static final String TAG = "GisTrackTimeSelectActivity";

    /**
     * Year, zero-padded month and zero-padded day joined by dashes, built by updateDateText; stays
     * empty until a Calendar arrives in the Intent or a date wheel stops scrolling.
     */
    private String selectedDate = "";

    /**
     * Hour, minute and second, each zero-padded to two digits and joined by colons, built by
     * updateTimeText.
     */
    private String selectedTime = "";
    
    //年
    private int year = 0;
    //月
    private int month = 0;
    //日
    private int day = 0;
    //小时
    private int hour = 0;
    //分钟
    private int minute = 0;
    //秒
    private int second = 0;
    
    //选择年
    private WheelView yearWheel = null;
    //选择月
    private MonthWheelView monthWheel = null;
    //选择日
    private DayWheelView dayWheel = null;
    //选择小时
    private WheelView hourWheel = null;
    //选择分钟
    private WheelView minuteWheel = null;
    //选择秒
    private WheelView secondWheel = null;

    //年改变侦听器
    private OnWheelChangedListener yearChangedListener = null;
    
    //年滑动侦听器
    private OnWheelScrollListener yearScrollListener = null;

    //月滑动侦听器
    private OnMonthScrollListener monthScrollListener = null;

    //月改变侦听器
    private OnMonthChangedListener monthChangedListener = null;

    //日改变侦听器
    private OnDayChangedListener dayChangedListener = null;

    //日滑动侦听器
    private OnDayScrollListener dayScrollListener = null;

    //小时改变侦听器
    private OnWheelChangedListener hourChangedListener = null;

    //小时滑动侦听器
    private OnWheelScrollListener hourScrollListener = null;

    //分钟改变侦听器
    private OnWheelChangedListener minuteChangedListener = null;

    //分钟滑动侦听器
    private OnWheelScrollListener minuteScrollListener = null;

    //秒改变侦听器
    private OnWheelChangedListener secondChangedListener = null;

    //秒滑动侦听器
    private OnWheelScrollListener secondScrollListener = null;

    //标题文字
    private TextView titleText = null;

    //日期按钮图标
    private ImageView dateTabIcon = null;

    //时间按钮图标
    private ImageView timeTabIcon = null;

    //选择日期文字
    private TextView dayTimeText = null;

    //选择小时文字
    private TextView hourTimeText = null;

    //选择日期块布局
    private LinearLayout dateWheelsLayout = null;

    //选择时间块布局
    private LinearLayout timeWheelsLayout = null;

    //返回上一级按钮
    private ImageButton backButton = null;

    //选择日期确定按钮
    private ImageButton confirmButton = null;

    //日期标签
    private RelativeLayout dateLayout = null;

    //时间标签
    private RelativeLayout timeLayout = null;

    //日期图标
    private ImageView dateIcon = null;

    //时间图标
    private ImageView timeIcon = null;

    //时间类型，0表示开始时间，1表示结束时间
    private int timeType = -1;
    
    /**
     * Calendar handed in by the caller; confirmSelection creates one when it is absent, sets the
     * chosen time on it and sends it back in the result Intent.
     */
    private Calendar calendar = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gis_track_time_select);
        // 读取输入信息
        this.readIntent();
        // Runs before initViews, so updateDateText and updateTimeText find the text views still
        // null and only fill selectedDate and selectedTime; initViews then copies those two
        // strings into the views.
        this.initTimeFromCalendar();
        // Must run before initViews, because initDateWheels and initTimeWheels pass these listener
        // fields to the wheels; in the other order the wheels would receive null fields.
        this.initListeners();
        this.initViews();
        // Has an empty body, so nothing further is loaded after the views are built.
        this.initData();
    }

    /**
     * 读取意图
     */
    private void readIntent(){
    	Intent in = this.getIntent();
    	// Defaults to -1 when the extra is missing; then the title keeps its layout text and
    	// confirmSelection sets no result.
    	timeType = in.getIntExtra("time_type", -1);
    	// Null when the extra is absent; then all six fields stay 0 and both texts stay empty
    	// strings.
    	calendar = (Calendar)in.getSerializableExtra("gis_track_time_calendar");
    }
    
    /**
     * 从Calendar初始化年月日时分秒及显示文字
     */
    private void initTimeFromCalendar(){
    	if(calendar != null){
    		year = calendar.get(Calendar.YEAR);
    		// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 range used by the month
    		// wheel and the date text; for example MARCH (2) becomes 3. confirmSelection subtracts
    		// the 1 again.
    		month = calendar.get(Calendar.MONTH) + 1;
    		day = calendar.get(Calendar.DAY_OF_MONTH);
    		hour = calendar.get(Calendar.HOUR_OF_DAY);
    		minute = calendar.get(Calendar.MINUTE);
    		second = calendar.get(Calendar.SECOND);
    		
    		this.updateDateText(year, month, day);
    		this.updateTimeText(hour, minute, second);
    	}
    }
    
    /**
     * 日期文字
     * @param year
     * @param month
     * @param day
     */
    private void updateDateText(int year, int month, int day){
    	//日期
        selectedDate = year + "-" + (month < 10 ? ("0" + month) : ("" + month)) + "-"
                + (day < 10 ? ("0" + day) : ("" + day));
        // Month and day below 10 get a leading zero, so 2024, 3, 5 becomes 2024-03-05; the year is
        // written as is. The null check covers the call from initTimeFromCalendar, which runs
        // before initViews looks up the view.
        if (dayTimeText != null) {
            dayTimeText.setText(selectedDate);
        }
    }
    
    /**
     * 时间文字
     * @param hour
     * @param minute
     * @param second
     */
    private void updateTimeText(int hour, int minute, int second){
    	//时间
        selectedTime = (hour < 10 ? ("0" + hour) : ("" + hour)) + ":"
                + (minute < 10 ? ("0" + minute) : ("" + minute)) + ":"
                + (second < 10 ? ("0" + second) : ("" + second));
        // Each part below 10 gets a leading zero, so 9, 5, 0 becomes 09:05:00. The null check
        // covers the early call from initTimeFromCalendar.
        if (hourTimeText != null) {
            hourTimeText.setText(selectedTime);
        }
    }
    
    /**
     * 初始化组件
     */
    private void initViews(){
    	//标题
    	titleText = (TextView)this.findViewById(R.id.Gis_track_select_title_txt);
    	//重置标题
    	if(timeType == 0){
    		// The title is only changed for type 0 or 1.
    		titleText.setText(R.string.gis_track_title_start_time);
    	}
    	else if(timeType == 1){
    		titleText.setText(R.string.gis_track_title_end_time);
    	}
    	
    	//日期按钮图标
    	dateTabIcon = (ImageView) this.findViewById(R.id.Gis_Track_Date_View);
        //时间按钮图标
    	timeTabIcon = (ImageView) this.findViewById(R.id.Gis_Track_Hour_View);

    	//选择日期文字
    	dayTimeText = (TextView) this.findViewById(R.id.Gis_Track_Day_Time_Txt);
    	// The date tab starts as the selected one: white date text and gray time text, the same
    	// state the Date_Layout branch of onClick sets.
    	dayTimeText.setText(selectedDate);
        dayTimeText.setTextColor(Color.WHITE);
        
        //选择小时文字
        hourTimeText = (TextView) this.findViewById(R.id.Gis_Track_Hour_Time_Txt);
        hourTimeText.setText(selectedTime);
        hourTimeText.setTextColor(Color.GRAY);
        
        // Both wheel groups are looked up here; onClick decides which of them is visible.
        dateWheelsLayout = (LinearLayout) this.findViewById(R.id.Gis_Track_Time_Wheels_Date_Layout);
        timeWheelsLayout = (LinearLayout) this.findViewById(R.id.Gis_Track_Time_Wheels_Hour_Layout);
        
        //返回上一级按钮
        backButton = (ImageButton)this.findViewById(R.id.Gis_track_select_back_btn);
        // A single onClick handles all four clickable views, telling them apart by id.
        backButton.setOnClickListener(this);
        //选择日期确定按钮
        confirmButton = (ImageButton)this.findViewById(R.id.Gis_track_select_confire_btn);
        confirmButton.setOnClickListener(this);
        //日期标签
        dateLayout = (RelativeLayout)this.findViewById(R.id.Date_Layout);
        dateLayout.setOnClickListener(this);
        //时间标签
        timeLayout = (RelativeLayout)this.findViewById(R.id.Time_Layout);
        timeLayout.setOnClickListener(this);
        
        //日期图标
        dateIcon = (ImageView) this.findViewById(R.id.Gis_Track_Date_Icon);
        //时间图标
        timeIcon = (ImageView) this.findViewById(R.id.Gis_Track_Time_Icon);

        //初始化选择日期滑轮
        this.initDateWheels();
        //初始化选择时间滑轮
        this.initTimeWheels();
    }
    
    /**
     * 初始化选择时间滚轮
     */
    private void initTimeWheels(){
    	// 选择小时
     	hourWheel = (WheelView)this.findViewById(R.id.Gis_Track_Hour_Wheel);
     	// Hours run from 0 to 23 and the wheel wraps, so scrolling past 23 continues at 0.
     	hourWheel.setAdapter(new NumericAdapter(0, 23));
     	hourWheel.setLabel(this.getString(R.string.gis_track_wheel_hour));
     	hourWheel.setCyclic(true);
        hourWheel.setCurrentItem(hour);
        hourWheel.addChangingListener(hourChangedListener);
        hourWheel.addScrollingListener(hourScrollListener);
        //选择分钟
        minuteWheel = (WheelView) this.findViewById(R.id.Gis_Track_Minute_Wheel);
        minuteWheel.setAdapter(new NumericAdapter(0, 59));
        minuteWheel.setLabel(this.getString(R.string.gis_track_wheel_minute));
        minuteWheel.setCyclic(true);
        minuteWheel.setCurrentItem(minute);
        minuteWheel.addChangingListener(minuteChangedListener);
        minuteWheel.addScrollingListener(minuteScrollListener);

        //选择秒
        secondWheel = (WheelView) this.findViewById(R.id.Gis_Track_Second_Wheel);
        secondWheel.setAdapter(new NumericAdapter(0, 59));
        secondWheel.setLabel(this.getString(R.string.gis_track_wheel_second));
        secondWheel.setCyclic(true);
        secondWheel.setCurrentItem(second);
        secondWheel.addChangingListener(secondChangedListener);
        secondWheel.addScrollingListener(secondScrollListener);        
    }
    
    /**
     * 初始化选择日期
     */
    private void initDateWheels(){
      	//选择年
     	yearWheel = (WheelView)this.findViewById(R.id.Gis_Track_Year_Wheel);
     	// The year wheel is not cyclic, so scrolling stops at the ends of its range instead of
     	// wrapping.
     	yearWheel.setAdapter(new NumericAdapter(0, 10000));
     	yearWheel.setLabel(this.getString(R.string.gis_track_wheel_year));
     	yearWheel.setCyclic(false);
     	yearWheel.setCurrentItem(year);
     	yearWheel.addChangingListener(yearChangedListener);
     	yearWheel.addScrollingListener(yearScrollListener);
     	
     	//选择月
        monthWheel = (MonthWheelView)this.findViewById(R.id.Gis_Track_Month_Wheel);
        monthWheel.setAdapter(new MonthAdapter(1, 12));
        monthWheel.setLabel(this.getString(R.string.gis_track_wheel_month));
        monthWheel.setCyclic(true);
        monthWheel.setCurrentItem(month);
        monthWheel.addChangingListener(monthChangedListener);
        monthWheel.addScrollingListener(monthScrollListener);

        //选择日
        dayWheel = (DayWheelView) this.findViewById(R.id.Gis_Track_Day_Wheel);
        // The day wheel starts with 31 days whatever the month; updateDayWheel narrows it only
        // after the year or month wheel finishes scrolling.
        dayWheel.setAdapter(new DayAdapter(1, 31));
        dayWheel.setLabel(this.getString(R.string.gis_track_wheel_day));
        dayWheel.setCyclic(true);
        dayWheel.setCurrentItem(day);
        dayWheel.addChangingListener(dayChangedListener);
        dayWheel.addScrollingListener(dayScrollListener);
    }
    
    /**
     * 初始化数据
     */
    private void initData(){
    	
    }
    
    /**
     * 初始化侦听器
     */
    private void initListeners(){
    
        // The changed listeners have empty bodies; every field update happens in a scroll-finished
        // listener, so a value changes only when its wheel stops.
        yearChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {				
			}
        	
        };
        
        yearScrollListener = new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				// Order matters: store the year, resize the day wheel for it, then re-read the
				// day, because updateDayWheel may have clamped it (29 in February becomes 28 when
				// moving to a non-leap year), and only then rebuild the text.
				year = view.getCurrentItem();
				updateDayWheel(year);
				day = dayWheel.getCurrentItem();
				updateDateText(year, month, day);
				Logger.error(TAG, "mYear is " + year);
			}
		};
		
        monthScrollListener = new OnMonthScrollListener() {

			@Override
			public void onScrollingStarted(MonthWheelView view) {
			}

			@Override
			public void onScrollingFinished(MonthWheelView view) {
				// updateDayWheel reads the month from the month wheel itself, not from this field.
				month = view.getCurrentItem();
				updateDayWheel(year);
				day = dayWheel.getCurrentItem();
				updateDateText(year, month, day);				
				Logger.error(TAG, "mMonth is " + month);
			}
        	
        };
        
        monthChangedListener = new OnMonthChangedListener() {

			@Override
			public void onChanged(MonthWheelView view, int oldValue, int newValue) {				
			}
        	
        };
        
        dayChangedListener = new OnDayChangedListener() {

			@Override
			public void onChanged(DayWheelView view, int oldValue, int newValue) {				
			}
        	
        };
        
        dayScrollListener = new OnDayScrollListener() {

			@Override
			public void onScrollingStarted(DayWheelView view) {
			}

			@Override
			public void onScrollingFinished(DayWheelView view) {
				// A day change touches no other wheel; it only refreshes the date text.
				day = view.getCurrentItem();
				updateDateText(year, month, day);
				Logger.error(TAG, "mDay is " + day);
			}
        	
        };
        
        hourChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
			}
        	
        };
        
        hourScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				// The hour, minute and second wheels are independent of one another; each only
				// refreshes the time text.
				hour = view.getCurrentItem();
				updateTimeText(hour, minute, second);
				Logger.error(TAG, "mHour is " + hour);
			}
        };
    
       minuteChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {
				
			}
    	   
       };
       
       minuteScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView view) {			
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				minute = view.getCurrentItem();
				updateTimeText(hour, minute, second);
				Logger.error(TAG, "mMinute is " + minute);
			}       	   
       };
        
        secondChangedListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView view, int oldValue, int newValue) {				
			}
        	
        };
        
        secondScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView view) {
			}

			@Override
			public void onScrollingFinished(WheelView view) {
				second = view.getCurrentItem();
				updateTimeText(hour, minute, second);
				Logger.error(TAG, "mSecond is " + second);
			}
    	   
       };       
    }
    
    /**
     * 如果更改年月日，有些情况下需要自动摆正日为合法值
     */
    protected void updateDayWheel(int year){
    	//得到当前月份
    	int curMonth = monthWheel.getCurrentItem();
    	// A current item outside 1 to 12 leaves the day wheel unchanged.
    	if(curMonth <= 12 && curMonth > 0){
    		if (curMonth == 1 || curMonth == 3 || curMonth == 5 || curMonth == 7 || curMonth == 8
                    || curMonth == 10 || curMonth == 12) {
                // Months 1, 3, 5, 7, 8, 10 and 12 get 1 to 31 and keep the current item, since
                // every day fits.
                dayWheel.setAdapter(new DayAdapter(1, 31));
            }
            else if (curMonth == 2) {
                // Example: with current item 31 in February, year 2024 gives an adapter of 1 to 29
                // and item 29, while 2023 gives 1 to 28 and item 28.
                if (isLeapYear(year)) {
                    int cur = dayWheel.getCurrentItem();
                    dayWheel.setAdapter(new DayAdapter(1, 29));
                    if (cur == 30 || cur == 31) {
                        dayWheel.setCurrentItem(29);
                    }
                }
                else {
                    int cur = dayWheel.getCurrentItem();
                    dayWheel.setAdapter(new DayAdapter(1, 28));
                    if (cur == 30 || cur == 31 || cur == 29) {
                        dayWheel.setCurrentItem(28);
                    }
                }
            }
            else {
                // The remaining months 4, 6, 9 and 11 have 30 days, so only 31 is pulled back to
                // 30.
                int cur = dayWheel.getCurrentItem();
                dayWheel.setAdapter(new DayAdapter(1, 30));
                if (cur == 31) {
                    dayWheel.setCurrentItem(30);
                }
            }
    	}
    }
    
    protected boolean isLeapYear(int year) {
        // GregorianCalendar.isLeapYear applies the Gregorian rule: 2024 and 2000 are leap years,
        // 1900 is not.
        GregorianCalendar cal = new GregorianCalendar();
        if (cal.isLeapYear(year)) {
            return true;
        }
        return false;
    }
    
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; other ids fall through to the empty default.
		switch(v.getId()){
			case R.id.Gis_track_select_back_btn:
			{
				this.closeActivity();
			}
			break;			
			case R.id.Gis_track_select_confire_btn:
			{
				this.confirmSelection();
			}
			break;	
			// Date tab: selected box icon and highlighted background, white date text, date wheels
			// visible. The time wheels become INVISIBLE and keep their layout space.
			case R.id.Date_Layout:
			{
				//日期
				dateTabIcon.setImageResource(R.drawable.playback_search_box_sel);
	            timeTabIcon.setImageResource(R.drawable.playback_search_box);
	            dateLayout.setBackgroundResource(R.drawable.gis_time_layout_color);
	            timeLayout.setBackgroundResource(R.color.transparent);
	            dateIcon.setImageResource(R.drawable.gis_track_time_date_stay);
	            timeIcon.setImageResource(R.drawable.gis_track_time_hour);
	            hourTimeText.setTextColor(Color.GRAY);
	            dayTimeText.setTextColor(Color.WHITE);
	            dateWheelsLayout.setVisibility(View.VISIBLE);
	            timeWheelsLayout.setVisibility(View.INVISIBLE);
			}
			break;	
			// Mirror of the date tab: highlights the time tab and shows the time wheels in place
			// of the date wheels.
			case R.id.Time_Layout:
			{
				//时间
	            timeTabIcon.setImageResource(R.drawable.playback_search_box_sel);
	            dateTabIcon.setImageResource(R.drawable.playback_search_box);
	            dateLayout.setBackgroundResource(R.color.transparent);
	            timeLayout.setBackgroundResource(R.drawable.gis_time_layout_color);
	            dateIcon.setImageResource(R.drawable.gis_track_time_date);
	            timeIcon.setImageResource(R.drawable.gis_track_time_hour_stay);
	            hourTimeText.setTextColor(Color.WHITE);
	            dayTimeText.setTextColor(Color.GRAY);
	            timeWheelsLayout.setVisibility(View.VISIBLE);
	            dateWheelsLayout.setVisibility(View.INVISIBLE);			
			}
			break;			
			default:
			break;
		}
	}
	
	/**
	 * 关闭当前Activity
	 */
	private void closeActivity(){
		this.finish();
		// Called right after finish so the given animations play as this screen closes.
		this.overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
	}
	
	/**
	 * 确认选择
	 */
	private void confirmSelection(){
		//设置Calendar
		if(calendar == null){
			// Without an incoming Calendar a new one for the current moment is created; the next
			// line then overwrites every field except the milliseconds.
			calendar = Calendar.getInstance();
		}
		// month - 1 converts back to Calendar's zero-based month. Calendar.set with these six
		// values leaves the MILLISECOND field as it was.
		calendar.set(year, month - 1, day, hour, minute, second);
		//设置返回意图
		if(timeType == 0){
			Intent in = new Intent();
			// The display text is the date, two spaces, then the time, for example "2024-03-05
			// 09:05:00".
			in.putExtra("track_start_time", selectedDate + "  " + selectedTime);
			in.putExtra("gis_start_calendar", getTimeMillisString());
			//返回Calendar
			in.putExtra("gis_track_start_select_calendar", calendar);
			// Result code 100 marks a start time and 101 an end time. For any other timeType no
			// result is set, so the caller receives RESULT_CANCELED.
			setResult(100, in);
		}
		else if(timeType == 1){
			Intent in = new Intent();
			in.putExtra("gis_end_calendar", getTimeMillisString());
			in.putExtra("track_end_time", selectedDate + "  " + selectedTime);
			//返回Calendar
			in.putExtra("gis_track_end_select_calendar", calendar);
			setResult(101, in);
		}
		// Finishes in every case, with or without a result.
		this.finish();
		this.overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
	}
	
	/**
	 * 获得当前选择时间的 毫秒值
	 */
	private String getTimeMillisString(){
		// Uses a separate Calendar from the calendar field. getInstance uses the default time zone
		// and the current moment, and the millisecond part of that moment stays in the result.
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, minute, second);
		// Turns the millisecond count into its decimal string by concatenating it with an empty
		// string.
		return "" + c.getTimeInMillis();
	}

}
