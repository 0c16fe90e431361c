/*
 * Two-wheel hour and minute picker. onFinishInflate inflates layout_time_picker into the view and
 * finds both wheels, so it must have run before configure or refresh. configure stores the label
 * format and builds the item lists, 24 hours and 60/minuteInterval minutes, as text with optional
 * zero padding and a suffix. setStartTime selects items by index, and the getters read the
 * selected text back and strip the suffix.
 */
package net.alnetro.powerstripplus.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.alnetro.powerstripplus.R;

public class TimePicker extends LinearLayout {

	public static interface OnTimeChangedListener {
		public void onTimeChanged(int hour, int minute);
	}

	public static final int INVALID = -1;

	protected ArrayList<String> hours;
	protected ArrayList<String> minutes;

	protected String hourSuffix = "";
	protected String minuteSuffix = "";

	protected boolean padHours;
	protected boolean padMinutes;

	protected int minuteInterval = 1;

	protected WheelView hourWheel;
	protected WheelView minuteWheel;

	public TimePicker(Context context) {
		this(context, null);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		LayoutInflater
				.from(getContext())
				.inflate(R.layout.layout_time_picker, this);

		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.minute);
	}

	/**
	 * Rebuilds both lists from the current settings and reloads the wheels; unlike configure, it
	 * does not call setDefault(0).
	 */
	public void refresh(){
		buildItems();
		hourWheel.setData(hours);
		minuteWheel.setData(minutes);
	}

	/**
	 *
	 * @param hourSuffix
	 *            eg: for '6' the suffix would be "AM" or "PM"
	 * @param minuteSuffix
	 *            text appended to each minute item
	 * @param padHours
	 *            eg: 5 will become 05
	 * @param padMinutes
	 *            eg: 5 will become 05
	 * @param minuteInterval
	 *            step between minute items, reset to 1 if it does not divide 60
	 */
	public void configure(String hourSuffix, String minuteSuffix,
						  boolean padHours, boolean padMinutes, int minuteInterval) {
		this.hourSuffix = hourSuffix;
		this.minuteSuffix = minuteSuffix;
		this.padHours = padHours;
		this.padMinutes = padMinutes;
		this.minuteInterval = minuteInterval;

		buildItems();

		hourWheel.setData(hours);
		hourWheel.setDefault(0);
		minuteWheel.setData(minutes);
		minuteWheel.setDefault(0);
	}

	/**
	 * Refills the lists, so a second call does not repeat the hours and minutes.
	 */
	private void buildItems() {
		if (hours == null) {
			hours = new ArrayList<String>();
		}
		hours.clear();

		for (int i = 0; i < 24; i++) {
			String h = String.valueOf(i);
			// Hour i lands at index i, which setStartHour relies on; with padding, 7 becomes "07",
			// and the suffix is appended after that.
			h = (padHours && i < 10) ? "0" + h : h;
			h += hourSuffix;
			hours.add(h);
		}

		if (minutes == null) {
			minutes = new ArrayList<String>();
		}
		minutes.clear();

		// An interval such as 7 does not divide 60, so it is replaced by 1, in the field as well;
		// an interval of 0 makes this modulo throw ArithmeticException.
		if (60 % minuteInterval != 0) {
			minuteInterval = 1;
		}

		int i = 0;

		// An interval of 15 gives 4 items, "0", "15", "30", "45" ("00" with padding), so item i is
		// minute i * interval.
		while (i < (60 / minuteInterval)) {
			int m = i * minuteInterval;
			String mStr = String.valueOf(m);
			mStr = (padMinutes && m < 10) ? "0" + mStr : mStr;
			mStr += minuteSuffix;
			minutes.add(mStr);
			i++;
		}
	}

	public void setStartTime(String startTime) {
		if (TextUtils.isEmpty(startTime)){
			return;
		}
		if (!startTime.contains(":")){
			return;
		}
		// split drops trailing empty strings, so "8:" yields one part and is ignored, while
		// "08:30" gives hour 8 and minute 30.
		String[] times = startTime.split(":");
		if (times.length != 2){
			return;
		}
		try {
			int hour = Integer.parseInt(times[0]);
			int minute = Integer.parseInt(times[1]);
			if (hour < 0 || minute < 0){
				return;
			}
			setStartTime(hour, minute);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	public void setStartTime(int hour, int minute) {
		setStartHour(hour);
		setStartMinute(minute);
	}

	public void setStartHour(int hour) {
		// Does nothing until configure or refresh has built the list; the hour is used directly as
		// the wheel index.
		if (hour >= 0 && hours != null && hours.size() >= hour) {
			hourWheel.setDefault(hour);
		}
	}

	public void setStartMinute(int minute) {
		// The minute's item, not the minute, must be in the list: with an interval of 15, minutes 0
		// to 59 pass this check.
		if (minute >= 0 && minutes != null && minutes.size() > minute / minuteInterval) {
			// Integer division already truncates, so with an interval of 15, minute 40 gives 40/15
			// = 2 and selects "30".
			int index = (int) Math.ceil(minute / minuteInterval);
			minuteWheel.setDefault(index);
		}
	}

	public String getTimeStr() {
		String hourStr = getHourStr();
		String minuteStr = getMinuteStr();
		// Both parts keep their padding, for example "08:30"; if either part is empty, the whole
		// result is empty.
		if (TextUtils.isEmpty(hourStr) || TextUtils.isEmpty(minuteStr)) {
			return "";
		}
		return hourStr + ":" + minuteStr;
	}

	public int getHour() {
		if (null == hourWheel) {
			return -1;
		}
		String hour = hourWheel.getSelectedText();
		if (TextUtils.isEmpty(hour)) {
			return -1;
		}
		// An empty suffix is contained in every string and strips nothing, so "07" parses to 7; a
		// failed parse falls through to -1.
		if (hour.contains(hourSuffix)) {
			hour = hour.substring(0, hour.length() - hourSuffix.length());
			try {
				return Integer.parseInt(hour);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public String getHourStr() {
		String hourStr;
		if (hourWheel == null) {
			hourStr = "";
		} else {
			String hour = hourWheel.getSelectedText();
			if (!TextUtils.isEmpty(hour) && hour.contains(hourSuffix)) {
				hourStr = hour.substring(0, hour.length() - hourSuffix.length());
			} else {
				hourStr = "";
			}
		}
		return hourStr;
	}

	public int getMinute() {
		if (null == minuteWheel) {
			return -1;
		}
		String minute = minuteWheel.getSelectedText();
		if (TextUtils.isEmpty(minute)) {
			return -1;
		}
		// Uses the same suffix stripping as getHour, so "05" plus the suffix yields 5.
		if (minute.contains(minuteSuffix)) {
			minute = minute.substring(0, minute.length()
					- minuteSuffix.length());
			try {
				return Integer.parseInt(minute);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	public String getMinuteStr() {
		String minuteStr;
		if (minuteWheel == null) {
			minuteStr = "";
		} else {
			String texts = minuteWheel.getSelectedText();
			if (!TextUtils.isEmpty(texts) && texts.contains(minuteSuffix)) {
				minuteStr = texts.substring(0, texts.length()
						- minuteSuffix.length());
			} else {
				minuteStr = "";
			}
		}
		return minuteStr;
	}

}
