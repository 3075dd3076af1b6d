package com.fenbetor.easydm.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.fenbetor.easydm.R;
import com.fenbetor.easydm.home.RemindLookActivity;
import com.fenbetor.easydm.main.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;

/** The ALARM_ALERT broadcast while the screen is locked, and the alert's buttons. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * These static fields outlive a test, so they are cleared and each test starts with no alert
     * showing.
     */
    @Before
    public void noAlertShowing() {
        AlarmAlertFullScreen.activeAlert = null;
        AlarmAlert.activeAlert2 = null;
    }

    private static byte[] alarm(String type) {
        // Alarm id 7 is also the notification id checked below. Only the type differs between the
        // tests.
        return Alarm.toByteArray(new Alarm(7, "rd-7", type, System.currentTimeMillis(), "测血糖"));
    }

    @Test
    public void lockedScreenShowsFullScreenAlertWhoseDetailOpensTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports the screen as locked through restricted input mode, which leads to
        // the full-screen alert.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        byte[] data = alarm("01");
        app.sendBroadcast(new Intent("android.intent.action.ALARM_ALERT").putExtra("android.intent.extra.ALARM_DATA", data));
        // The broadcast reaches its receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(7));
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), shown.getComponent().getClassName());
        AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, shown).setup().get();
        Button detail = (Button) alert.findViewById(R.id.btn_detail_info);
        assertEquals("查看提醒", detail.getText().toString());
        detail.performClick();

        assertTrue(alert.isFinishing());
        // The detail click cancels the alarm's notification as well as closing the alert.
        assertNull(shadowOf(nm).getNotification(7));
        Intent look = shadowOf(alert).getNextStartedActivity();
        assertEquals(RemindLookActivity.class.getName(), look.getComponent().getClassName());
        // The reminder screen gets the alarm's bytes unchanged.
        assertArrayEquals(data, look.getByteArrayExtra("android.intent.extra.ALARM_DATA"));
    }

    @Test
    public void alertOfOtherTypeEntersTheApp() {
        // The alert is opened directly, without the broadcast, to check only how the type changes
        // its button.
        Intent shown = new AlarmIntent(RuntimeEnvironment.getApplication(), AlarmAlertFullScreen.class)
                .putExtra("android.intent.extra.ALARM_DATA", alarm("02"));
        AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, shown).setup().get();
        Button detail = (Button) alert.findViewById(R.id.btn_detail_info);
        assertEquals("进入应用", detail.getText().toString());
        detail.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }
}
