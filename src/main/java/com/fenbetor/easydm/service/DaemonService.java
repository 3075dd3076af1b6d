/*
 * Revives the app's background work and asks the system, by returning START_STICKY, to recreate it
 * after it is killed, so the checks repeat. Each start asks AlarmIntentService to schedule the
 * next alarm, but only when the app is not in the foreground and no alarm PendingIntent is stored.
 * It then starts each of the two imported library services and PedometerService that
 * AppUtils.isServiceRunning does not find by class name.
 */
package com.fenbetor.easydm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.chat.EMChatService;
import com.umeng.message.UmengService;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.alarm.AlarmIntent;

public class DaemonService extends Service
{

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		Context context = getApplicationContext();

		// 检查提醒服务
		if ((!AppUtils.isAppInForeground(context))
				&& (EasyDMApplication.getInstance().pendingIntent == null))
		{
			Intent alarmService = new AlarmIntent(context,
					AlarmIntentService.class);
			alarmService.setAction("android.intent.action.ALARM_NEXT");
			context.startService(alarmService);
		}

		if (!AppUtils.isServiceRunning(context, "com.umeng.message.UmengService"))
		{
			Intent umengService = new Intent(context, UmengService.class);
			context.startService(umengService);
		}

		if (!AppUtils.isServiceRunning(context, "com.easemob.chat.EMChatService"))
		{
			Intent emService = new Intent(context, EMChatService.class);
			context.startService(emService);
		}
		
		//计步器初始化
		if (!AppUtils.isServiceRunning(context, "com.fenbetor.easydm.service.PedometerService"))
		{
			Intent pedometerService = new Intent(context, PedometerService.class);
			context.startService(pedometerService);
		}

		return Service.START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
