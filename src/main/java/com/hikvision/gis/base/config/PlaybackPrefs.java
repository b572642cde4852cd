/*
 * Keeps the playback screen's chosen date and device search method in SharedPreferences, with an
 * in-memory copy of each. The date is stored as three ints (year, month, day) and the search
 * method as its integer code. Each getter reads preferences only while its cached field is null,
 * and each setter updates the cache and commits at once. A separate five-slot list, indexed by
 * search-method code, records which methods have been reported through updateDeviceList.
 */
package com.hikvision.gis.base.config;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回放设置
 *
 */
public class PlaybackPrefs {

	private static final String KEY_YEAR = "playbackTimeSetYear";
	private static final String KEY_MONTH = "playbackTimeSetMonth";
	private static final String KEY_DAY = "playbackTimeSetDay";
	private static final String KEY_MEDIUM = "playbackMedium";
	/**
	 * Cached date at midnight; null until the first getPlaybackTime or after
	 * setPlaybackTime(null).
	 */
	private Calendar time = null;
	private SearchMethod medium = null;
	/**
	 * 回放界面设备搜索方式列表，按搜索方式编码存放：
	 * IPSCAN、DEVICE、PCNER、ENVR、CISCO
	 */
	private List<SearchMethod> deviceList = null;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;

	/**
	 * Codes 0 to 4 double as indexes into deviceList; NONE (-1) means no method and has no slot.
	 */
	public enum SearchMethod {
		IPSCAN(0), DEVICE(1), PCNER(2), ENVR(3), CISCO(4), NONE(-1);

		public int getCode() {
			return code;
		}

		private int code = 0;

		SearchMethod(int code) {
			this.code = code;
		}
	}

	public PlaybackPrefs(SharedPreferences preferences) {
		if (preferences != null) {
			this.preferences = preferences;
			this.editor = this.preferences.edit();
			// Five null slots are added up front because List.set only accepts an index below the
			// current size, so updateDeviceList can set codes 0 to 4 directly.
			this.deviceList = new ArrayList<SearchMethod>();
			this.deviceList.add(0, null);
			this.deviceList.add(1, null);
			this.deviceList.add(2, null);
			this.deviceList.add(3, null);
			this.deviceList.add(4, null);
		}
	}

	/**
	 * Starts from today at 00:00:00.000 so a stored date keeps a zeroed time of day and absent
	 * keys fall back to today's fields; a cached date is returned as is.
	 */
	public Calendar getPlaybackTime() {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		if (time == null && preferences != null) {
			int year = preferences.getInt(KEY_YEAR, now.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based, so January is stored as 0, matching what
			// setPlaybackTime writes.
			int month = preferences.getInt(KEY_MONTH, now.get(Calendar.MONTH));
			int day = preferences.getInt(KEY_DAY, now.get(Calendar.DAY_OF_MONTH));
			now.set(Calendar.YEAR, year);
			now.set(Calendar.MONTH, month);
			now.set(Calendar.DAY_OF_MONTH, day);
			time = now;
		}
		// Stays null when nothing is cached and no preferences were given.
		return time;
	}

	public void setPlaybackTime(Calendar time) {
		if (this.editor != null) {
			if (time == null) {
				// Only the cache is cleared; the stored date remains, so the next get reloads it.
				this.time = null;
			} else {
				this.time = time;
				this.editor.putInt(KEY_YEAR, time.get(Calendar.YEAR));
				this.editor.putInt(KEY_MONTH, time.get(Calendar.MONTH));
				this.editor.putInt(KEY_DAY, time.get(Calendar.DAY_OF_MONTH));
				this.editor.commit();
			}
		}
	}

	/**
	 * Once cached, the method is returned without touching preferences.
	 */
	public SearchMethod getMedium() {
	    if(medium != null){
	        return medium;
	    }
		if (preferences != null) {
			// An absent key gives -1, which matches NONE; a stored code matching no constant
			// leaves medium null, and null is returned.
			int mediumCode = preferences.getInt(KEY_MEDIUM, SearchMethod.NONE.getCode());
			for (SearchMethod searchMethod : SearchMethod.values()) {
				if (searchMethod.getCode() == mediumCode) {
					medium = searchMethod;
					break;
				}
			}
			return medium;
		} else {
			// NONE is returned here but not cached.
			return SearchMethod.NONE;
		}
	}

	public boolean setMedium(SearchMethod medium) {
		boolean result = false;
		// A null method or missing editor returns false and leaves the cache unchanged.
		if (this.editor != null && medium != null) {
			this.medium = medium;
			this.editor.putInt(KEY_MEDIUM, medium.getCode());
			this.editor.commit();
			result = true;
		}
		return result;
	}
	
	 public void setMediumCode(int mediumCode)
	  {
	    // Any code outside 0 to 4, e.g. 7, maps to NONE, and the cache is set even when there is
	    // no editor to persist it.
	    if (mediumCode == SearchMethod.IPSCAN.getCode())
	      this.medium = SearchMethod.IPSCAN;
	    else if (mediumCode == SearchMethod.DEVICE.getCode())
	      this.medium = SearchMethod.DEVICE;
	    else if (mediumCode == SearchMethod.PCNER.getCode())
	      this.medium = SearchMethod.PCNER;
	    else if (mediumCode == SearchMethod.ENVR.getCode())
	      this.medium = SearchMethod.ENVR;
	    else if (mediumCode == SearchMethod.CISCO.getCode())
	      this.medium = SearchMethod.CISCO;
	    else {
	      this.medium = SearchMethod.NONE;
	    }
	    if (this.editor != null)
	    {
	      this.editor.putInt(KEY_MEDIUM, this.medium.getCode());
	      this.editor.commit();
	    }
	  }
	
	public void updateDeviceList(List<Integer> deviceList){
	    if(deviceList != null){
	        // Codes outside 0 to 4 are ignored, and slots are never cleared, so repeated calls
	        // only add; e.g. [1, 4] gives [null, DEVICE, null, null, CISCO].
	        for(int s:deviceList){
	            if(s == SearchMethod.IPSCAN.getCode()){
	                this.deviceList.set(s, SearchMethod.IPSCAN);
	            }else if(s == SearchMethod.DEVICE.getCode()){
	                    this.deviceList.set(s, SearchMethod.DEVICE);
	            }else if(s == SearchMethod.PCNER.getCode()){
	                this.deviceList.set(s, SearchMethod.PCNER);
	            }else if(s == SearchMethod.ENVR.getCode()){
	                /**代表ENVR*/
	                this.deviceList.set(s, SearchMethod.ENVR);
	            }else if(s == SearchMethod.CISCO.getCode()){
	                /**代表CISCO搜索方式*/
	                this.deviceList.set(s, SearchMethod.CISCO);
	            }
	        }
	    }
	}

	/**
	 * Returns the live list itself, so callers see later updates and can change it.
	 */
	public List<SearchMethod> getDeviceList() {
		return this.deviceList;
	}
}
