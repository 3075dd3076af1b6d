/*
 * Handles alarm broadcasts. An ALARM_ALERT broadcast carrying a marshalled Alarm posts an ongoing
 * notification, opens the alert screen (the full-screen variant while the keyguard is up) and
 * starts AlarmAudioService to ring. It then asks AlarmIntentService to schedule the following
 * alarm, while any other non-null action only triggers that rescheduling. The raw byte-array extra
 * is passed unchanged to each activity and service, and each one rebuilds the Alarm from it.
 */
package com.fenbetor.easydm.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import com.fenbetor.android.utils.BitmapUtil;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.Alarm;
import com.fenbetor.easydm.alarm.AlarmAlert;
import com.fenbetor.easydm.alarm.AlarmAlertFullScreen;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.alarm.AlarmWakeLock;
import com.fenbetor.easydm.service.AlarmAudioService;
import com.fenbetor.easydm.service.AlarmIntentService;

public class AlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// A null action reaches neither branch, so the broadcast is dropped before the wake lock
		// is taken.
		if (action == null)
		{
			return;
		}
		Intent serviceIntent = new AlarmIntent(context, AlarmIntentService.class);

		// 在执行代码前获取wakelock，并将在AlarmIntentService中释放
		AlarmWakeLock.acquire(context);

		// Only the alert action goes on to show the alarm; every other action just requests the
		// next alarm and returns.
		if (action.equals("android.intent.action.ALARM_ALERT"))
		{
			// 关闭系统对话框
			Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(closeIntent);
		}
		else
		{
			serviceIntent.setAction("android.intent.action.ALARM_NEXT");
			context.startService(serviceIntent);
			return;
		}

		byte[] data = null;
		// Any failure reading the extra leaves data null, so the alarm is skipped but the next
		// alarm is still scheduled.
		try
		{
			data = intent.getByteArrayExtra("android.intent.extra.ALARM_DATA");
		}
		catch (Exception e)
		{
		}

		Alarm alarm = null;
		if (data != null)
		{
			// The bytes come from Parcel.marshall in AlarmIntentService; the read position must be
			// reset to 0 after unmarshall, or createFromParcel would start reading at the end.
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
		}

		if (alarm != null)
		{
			Class alarmAlert = AlarmAlert.class;

			// 锁屏时，执行全屏界面
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// The class chosen here only affects fullScreenIntent; the notification's content
			// intent always targets AlarmAlert.
			if (km.inKeyguardRestrictedInputMode())
			{
				alarmAlert = AlarmAlertFullScreen.class;
			}

			Intent alarmAlertIntent = new AlarmIntent(context, AlarmAlert.class);
			alarmAlertIntent.putExtra("android.intent.extra.ALARM_DATA", data);

			int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION;
			alarmAlertIntent.setFlags(flag);
			// Using the alarm id as the request code keeps the PendingIntents of different alarms
			// from replacing each other.
			PendingIntent pendingAlertIntent = PendingIntent.getActivity(context, alarm.getId(), alarmAlertIntent, 0);

			// 创建用于锁屏时显示的全屏界面Intent
			Intent fullScreenIntent = new AlarmIntent(context, alarmAlert);
			fullScreenIntent.putExtra("android.intent.extra.ALARM_DATA", data);
			fullScreenIntent.setFlags(flag);
			PendingIntent.getActivity(context, alarm.getId(), fullScreenIntent, 0);

			// 通知
			int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
					context.getResources().getDisplayMetrics());
			Bitmap icon = BitmapUtil.decodeSampledResource(context.getResources(), R.drawable.ic_launcher, maxWidth,
					maxWidth, false);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setLargeIcon(icon).setSmallIcon(R.drawable.ic_notification).setTicker("您有一条新的提醒")
					.setWhen(alarm.getTime()).setContentTitle("易糖").setContentText("点击查看或关闭提醒").setContentIntent(pendingAlertIntent).setAutoCancel(false);

			Notification n = mBuilder.build();
			// FLAG_ONGOING_EVENT together with setAutoCancel(false) keeps the notification until
			// it is cancelled with the same id, which is the alarm id passed to notify.
			n.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
			n.defaults |= Notification.DEFAULT_LIGHTS;

			// 发送通知
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(alarm.getId(), n);

			// 锁屏时，执行全屏界面
			if (km.inKeyguardRestrictedInputMode())
			{
				context.startActivity(fullScreenIntent);
			}
			else
			{
				context.startActivity(alarmAlertIntent);
			}

			// 播放声音
			Intent alarmAudioIntent = new Intent(context, AlarmAudioService.class);
			alarmAudioIntent.setAction("android.intent.action.ALARM_ALERT");
			alarmAudioIntent.putExtra("android.intent.extra.ALARM_DATA", data);
			context.startService(alarmAudioIntent);
		}

		// The alarm that just fired is spent, so the stored PendingIntent is cleared;
		// AlarmIntentService then has nothing to cancel and stores the newly scheduled one in its
		// place.
		EasyDMApplication.getInstance().pendingIntent = null;
		serviceIntent.setAction("android.intent.action.ALARM_NEXT");
		context.startService(serviceIntent);
	}

}
