/*
 * Keeps one pending system alarm set for the current user's next reminder. Each intent is handled
 * on the IntentService worker thread. Actions that change reminders first cancel the PendingIntent
 * stored in EasyDMApplication.pendingIntent, and ALARM_INIT also cancels the per-time alarms of
 * every reminder. scheduleNextAlarm then picks the earliest remaining time today, or else the
 * nearest future day of an interval reminder, and registers it with AlarmManager. Each alarm's id,
 * built from its time and the user id, is also the PendingIntent request code. The wake lock taken
 * in onCreate is released in onDestroy.
 */
package com.fenbetor.easydm.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.alarm.Alarm;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.alarm.AlarmWakeLock;
import com.fenbetor.easydm.dao.RemindDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Remind;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AlarmIntentService extends IntentService
{

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Shared state: getAlarmSender leaves it at the reminder time and scheduleNextAlarm reads it
	 * straight after; IntentService handles one intent at a time, so no call interleaves.
	 */
	private Calendar calendar = Calendar.getInstance();

	private AlarmManager alarmManager;

	private Gson gson = new Gson();

	public AlarmIntentService()
	{
		super("AlarmIntentService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		AlarmWakeLock.acquire(this);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		String action = intent.getAction();

		// 手动添加、修改、删除会取消原有提醒，所以先取消
		if (action.equals("android.intent.action.ALARM_INIT") || action.equals("android.intent.action.ALARM_NEXT")
				|| action.equals("android.intent.action.ALARM_ADD")
				|| action.equals("android.intent.action.ALARM_UPDATE")
				|| action.equals("android.intent.action.ALARM_DELETE"))
		{

			PendingIntent alarmSender = EasyDMApplication.getInstance().pendingIntent;
			if (alarmSender != null)
			{

				getAlarmManager().cancel(alarmSender);

				EasyDMApplication.getInstance().pendingIntent = null;
			}

			if (action.equals("android.intent.action.ALARM_INIT"))
			{
				// 清理所有提醒
				cancelAllAlarms();
			}
		}

		try
		{
			// 设置下次提醒
			scheduleNextAlarm();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取今天指定时间提醒的PendingIntent
	 */
	private PendingIntent getAlarmSender(String time, Remind remind)
	{
		Date date;
		try
		{
			// The parsed Date only supplies hour and minute, which are copied onto today's date
			// below.
			date = timeFormat.parse(time);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return null;
		}
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
		calendar.set(Calendar.MINUTE, date.getMinutes());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// The id joins the digits of the time with the user id, e.g. "08:30" and user 12 give
		// "083012", parsed as 83012.
		Alarm alarm = new Alarm(Integer.parseInt(time.replace(":", "") + remind.getUserId()), remind.getRemindId(),
				remind.getType(), calendar.getTimeInMillis(), remind.getTitle());

		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		byte[] data = out.marshall();

		AlarmIntent alarmIntent = new AlarmIntent();
		alarmIntent.setAction("android.intent.action.ALARM_ALERT");
		alarmIntent.putExtra("android.intent.extra.ALARM_DATA", data);
		// 应用处于停止状态时也能收到广播
		alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		// FLAG_CANCEL_CURRENT replaces any PendingIntent with the same request code and intent, so
		// the extra carries the fresh alarm data.
		return PendingIntent.getBroadcast(EasyDMApplication.getInstance(), alarm.getId(), alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	/**
	 * 获取用于重复提醒的PendingIntent
	 */
	private PendingIntent getRepeatAlarmSender(long millis, Remind remind)
	{
		calendar.setTimeInMillis(millis);

		// Built from the unpadded 12-hour HOUR and MINUTE, e.g. 14:05 for user 12 gives "2" + "5"
		// + "12", id 2512.
		Alarm alarm = new Alarm(Integer.parseInt("" + calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE)
				+ remind.getUserId()), remind.getRemindId(), remind.getType(), millis, remind.getTitle());

		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		byte[] data = out.marshall();

		AlarmIntent alarmIntent = new AlarmIntent();
		alarmIntent.setAction("android.intent.action.ALARM_ALERT");
		alarmIntent.putExtra("android.intent.extra.ALARM_DATA", data);
		// 应用处于停止状态时也能收到广播
		alarmIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

		PendingIntent sender = PendingIntent.getBroadcast(EasyDMApplication.getInstance(), alarm.getId(), alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		return sender;
	}

	/**
	 * 取消所有提醒
	 */
	private void cancelAllAlarms()
	{

		calendar.setTimeInMillis(System.currentTimeMillis());
		String curDate = dateFormat.format(new Date().getTime());

		RemindDao remindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
		// Undeleted, enabled reminders whose yyyyMMdd start date compares as a string at or before
		// today, which matches date order.
		List<Remind> reminds = remindDao.queryBuilder().where(RemindDao.Properties.IsDel.eq("0"))
				.where(RemindDao.Properties.IsRemind.eq("1")).where(RemindDao.Properties.StartDate.le(curDate))
				.list();

		for (Remind remind : reminds)
		{
			// Type "03" reminders keep their times as a JSON map of lists in drugDetail, skipping
			// "-1" entries; the others keep semicolon-separated HH:mm times in point.
			if ("03".equals(remind.getType()))
			{
				Map<String, List<String>> drugTimeMap = gson.fromJson(remind.getDrugDetail(),
						new TypeToken<Map<String, List<String>>>()
						{
						}.getType());
				for (List<String> drugTimes : drugTimeMap.values())
				{
					for (String time : drugTimes)
					{
						if (!"-1".equals(time))
						{
							PendingIntent sender = getAlarmSender(time, remind);
							if (sender != null)
							{
								getAlarmManager().cancel(sender);
							}
						}
					}
				}
			}
			else
			{
				String[] curTimes = remind.getPoint().split(";");
				for (String time : curTimes)
				{
					PendingIntent sender = getAlarmSender(time, remind);
					if (sender != null)
					{
						getAlarmManager().cancel(sender);
					}
				}
			}
		}
	}

	/**
	 * 设置下次提醒
	 */
	private void scheduleNextAlarm()
	{
		Long userId = EasyDMApplication.getInstance().getCurrentUserId();

		String curDate = dateFormat.format(new Date().getTime());
		String curTime = timeFormat.format(new Date().getTime());
		String curWeek = DateUtils2.getWeekday(new Date());

		// Zero-padded HH:mm strings sort in time order, so string comparison finds the earliest
		// time after now; "23:59" is the upper bound, and <= still admits a reminder at exactly
		// 23:59.
		String nextTime = "23:59";
		Remind nextRemind = null;
		// -1 means no interval reminder has been found yet.
		long nextRepeatAlarmTime = -1;
		Remind nextRepeatRemind = null;

		RemindDao remindDao = DatabaseHelper.getInstance().getDaoSession().getRemindDao();
		List<Remind> reminds = remindDao.queryBuilder().where(RemindDao.Properties.UserId.eq(userId))
				.where(RemindDao.Properties.IsDel.eq("0"))
				.where(RemindDao.Properties.IsRemind.eq("1")).where(RemindDao.Properties.StartDate.le(curDate))
				.list();

		for (Remind remind : reminds)
		{
			if ("03".equals(remind.getType()))
			{
				Map<String, List<String>> weekRemindTimeMap = gson.fromJson(remind.getDrugDetail(),
						new TypeToken<Map<String, List<String>>>()
						{
						}.getType());
				if (weekRemindTimeMap.containsKey(curWeek))
				{
					for (String time : weekRemindTimeMap.get(curWeek))
					{
						if (!"-1".equals(time) && time.compareTo(nextTime) <= 0 && time.compareTo(curTime) > 0)
						{
							nextTime = time;
							nextRemind = remind;
						}
					}
				}
			}
			else
			{
				Date startDate = new Date();

				int frequency = -1;
				if (remind.getFreqCode() != null && remind.getFreqCode().length() > 0)
				{
					// Everything after the first character of the code is parsed as the interval
					// in days.
					frequency = Integer.parseInt(remind.getFreqCode().substring(1));
				}
				int days = 0;
				try
				{
					// If the start date fails to parse, days stays 0, which counts as a due day.
					startDate = dateFormat.parse(remind.getStartDate());
					days = DateUtils2.getDaysSince(startDate);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				String[] times = remind.getPoint().split(";");
				// A frequency of 0 short-circuits before the modulo, avoiding division by zero;
				// without a code frequency stays -1, and days % -1 is always 0, so the reminder is
				// due daily. With frequency 3 and days 6 it is due today.
				if (frequency == 0 || days % frequency == 0)
				{
					for (String time : times)
					{
						if (time.compareTo(nextTime) <= 0 && time.compareTo(curTime) > 0)
						{
							nextTime = time;
							nextRemind = remind;
						}
					}
				}
				else if (times.length > 0)
				{
					Date time = new Date();
					try
					{
						time = timeFormat.parse(times[0]);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}

					// 获取距离下次执行的天数
					int nextdays = frequency - days % frequency;

					Calendar tmpCal = Calendar.getInstance();

					tmpCal.setTimeInMillis(new Date().getTime());
					tmpCal.add(Calendar.DATE, nextdays);
					tmpCal.set(Calendar.HOUR_OF_DAY, time.getHours());
					tmpCal.set(Calendar.MINUTE, time.getMinutes());
					tmpCal.set(Calendar.SECOND, 0);
					tmpCal.set(Calendar.MILLISECOND, 0);

					// <= lets a later reminder with an equal time replace an earlier one.
					if (nextRepeatAlarmTime == -1 || tmpCal.getTimeInMillis() <= nextRepeatAlarmTime)
					{
						nextRepeatAlarmTime = tmpCal.getTimeInMillis();

						nextRepeatRemind = remind;
					}
				}
			}
		}

		// A time later today always wins over interval reminders, which are always at least one
		// day ahead.
		if (nextRemind != null)
		{
			// getAlarmSender 已将 calendar 设为提醒时间
			PendingIntent sender = getAlarmSender(nextTime, nextRemind);
			if (sender != null)
			{
				// From KitKat on, set may be deferred for batching, so setExact keeps the reminder
				// on time.
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				{
					getAlarmManager().set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
				}
				else
				{
					getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
				}

				// Stored so the next reschedule can cancel it.
				EasyDMApplication.getInstance().pendingIntent = sender;
			}

		}
		else if (nextRepeatRemind != null)
		{
			PendingIntent sender = getRepeatAlarmSender(nextRepeatAlarmTime, nextRepeatRemind);
			if (sender != null)
			{
				if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				{
					getAlarmManager().set(AlarmManager.RTC_WAKEUP, nextRepeatAlarmTime, sender);
				}
				else
				{
					getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, nextRepeatAlarmTime, sender);
				}

				EasyDMApplication.getInstance().pendingIntent = sender;
			}

		}
	}

	/**
	 * Get alarm manager.
	 */
	private AlarmManager getAlarmManager()
	{
		if (alarmManager == null)
		{
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		}
		return alarmManager;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Matches the acquire in onCreate, once all queued intents have been handled.
		AlarmWakeLock.release();
	}

}
