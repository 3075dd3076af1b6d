/*
 * Shows the current time as hours and minutes with a separate AM/PM label, following the device's
 * 24-hour setting. The inflated layout must contain children with ids timeDisplay and am_pm;
 * onFinishInflate binds them and picks the format. While attached, a broadcast receiver refreshes
 * the text on time ticks and on clock or zone changes, and a settings observer re-picks the
 * format; both are registered on attach and released on detach. With live mode off, the calendar
 * is never reset to the current time, so the text stays fixed.
 */
package com.fenbetor.easydm.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetor.easydm.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DigitalClock extends LinearLayout {
	private Calendar mCalendar;
	/**
	 * Holds the AM/PM label and the default locale's two period strings, index 0 being AM and
	 * index 1 PM.
	 */
	static class AmPmView {
		private TextView mAmPm;
		private String mAm;
		private String mPm;

		AmPmView(View parent) {
			mAmPm = (TextView) parent.findViewById(R.id.am_pm);
			DateFormatSymbols dfs = new DateFormatSymbols();
			String[] strings = dfs.getAmPmStrings();
			mAm = strings[0];
			mPm = strings[1];
		}

		void setVisible(boolean visible) {
			mAmPm.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		void setPeriod(boolean isAm) {
			mAmPm.setText(isAm ? mAm : mPm);
		}
	}

	private TextView mTimeDisplay;
	private AmPmView mAmPm;
	private ContentObserver mSettingsObserver;
	private boolean mAttached;
	/**
	 * When false, no broadcasts are registered and updateTime leaves the calendar unchanged; set
	 * it before attachment for the registration step to follow it.
	 */
	private boolean mLive = true;
	private final Handler mHandler = new Handler();
	private final BroadcastReceiver mTimeZoneChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mLive && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				// A fresh instance picks up the new default time zone; for ticks and clock changes
				// the existing calendar is kept and updateTime re-reads the current millis.
				mCalendar = Calendar.getInstance();
			}

			/* Execute on main thread */
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateTime();
				}
			});
		}
	};

	private String mFormat;

	public DigitalClock(Context context) {
		this(context, null);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTimeDisplay = (TextView) findViewById(R.id.timeDisplay);
		mAmPm = new AmPmView(this);
		mCalendar = Calendar.getInstance();
		updateFormat();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag pairs each registration with exactly one release in onDetachedFromWindow.
		if (!mAttached) {
			mAttached = true;
			if (mLive) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				getContext().registerReceiver(mTimeZoneChangedReceiver, filter);
			} 
			mSettingsObserver = new TimeSettingsObserver();
			// Watching all of Settings.System with descendants means any system setting change,
			// including the 24-hour choice, reformats and redraws.
			getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mSettingsObserver);
			updateTime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAttached) {
			mAttached = false;
			if (mLive) {
				getContext().unregisterReceiver(mTimeZoneChangedReceiver);
			}
			getContext().getContentResolver().unregisterContentObserver(mSettingsObserver);
		}

	}

	private class TimeSettingsObserver extends ContentObserver {
		public TimeSettingsObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateFormat();
			updateTime();
		}
	}

	private void updateTime() {
		if (mLive) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
		}

		CharSequence newTime = DateFormat.format(mFormat, mCalendar);
		mTimeDisplay.setText(newTime);
		mAmPm.setPeriod(mCalendar.get(Calendar.AM_PM) == Calendar.AM);
	}

	private void updateFormat() {
		// h:mm is the 12-hour form and the only one that shows the AM/PM label.
		mFormat = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
		mAmPm.setVisible(mFormat == "h:mm");
	}

	void setLive(boolean live) {
		mLive = live;
	}

	/**
	 * Usable only after inflation, since the time view is looked up in onFinishInflate.
	 */
	void setTypeface(Typeface tf) {
		mTimeDisplay.setTypeface(tf);
	}

}
