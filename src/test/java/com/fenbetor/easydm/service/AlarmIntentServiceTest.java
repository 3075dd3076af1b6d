package com.fenbetor.easydm.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.alarm.AlarmAlert;
import com.fenbetor.easydm.alarm.AlarmIntent;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Remind;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import server.TestServer;

/** A saved reminder is scheduled with AlarmManager; its broadcast shows the alert. */
@RunWith(RobolectricTestRunner.class)
public class AlarmIntentServiceTest {

    /** The application's start-up requests go to the loopback stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * The D2 reminder started yesterday, so it falls due again tomorrow. Firing that alarm must
     * post the notification, open AlarmAlert with the reminder's title, and start
     * AlarmAudioService.
     */
    @Test
    public void reminderIsScheduledAndItsAlarmShowsTheAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // every second day from yesterday: next is tomorrow at 08:30
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        Remind remind = new Remind();
        remind.setRemindId("rd-1");
        remind.setUserId(EasyDMApplication.getInstance().getCurrentUserId());
        remind.setType("01");
        remind.setTitle("测血糖");
        remind.setPoint("08:30");
        remind.setFreqCode("D2");
        remind.setStartDate(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        remind.setIsRemind("1");
        remind.setIsDel("0");
        // The row must be stored before ALARM_INIT runs, so that the init pass has a reminder to
        // schedule.
        DatabaseHelper.getInstance().getDaoSession().getRemindDao().insert(remind);

        Intent init = new AlarmIntent(app, AlarmIntentService.class);
        init.setAction("android.intent.action.ALARM_INIT");
        Robolectric.buildIntentService(AlarmIntentService.class, init).create().handleIntent().destroy();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // c still holds yesterday, so adding 2 days gives tomorrow. Seconds and milliseconds are
        // zeroed because the trigger time is compared to the millisecond.
        c.add(Calendar.DATE, 2);
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // RTC_WAKEUP means the trigger is wall-clock time and wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(c.getTimeInMillis(), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // The fired broadcast, and what it posts and starts, run only when the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("易糖", shadowOf(n).getContentTitle());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlert.class.getName(), alert.getComponent().getClassName());
        AlarmAlert screen = Robolectric.buildActivity(AlarmAlert.class, alert).setup().get();
        assertEquals("测血糖", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
        List<String> started = new ArrayList<String>();
        // Drains every started service, because the audio service need not be the first one
        // queued.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i.getComponent().getClassName());
        assertTrue(started.contains(AlarmAudioService.class.getName()));
    }
}
