/*
 * Covers reminders from creation to alarm. A reminder is added through its add screen from the
 * reminder list, and the stored Remind row and the save request sent to TestServer are checked.
 * For blood sugar, the alarm service started by the save is run by hand so the next scheduled
 * alarm can be compared with the expected time of day. Other tests open the drug alarm screen with
 * a parcelled Alarm in its intent and check what it records, or that it closes. The server starts
 * once per class, and each test logs in again.
 */
package com.fenbetor.easydm.home;

import static com.fenbetor.easydm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.android.utils.DateUtils2;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.service.AlarmIntentService;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.TestServer;

/** Reminders: a blood-sugar monitoring reminder is saved, listed and scheduled; a BP reminder is added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        login();
    }

    private static List<Remind> reminds() {
        // Loads every reminder row, flagged-deleted ones included.
        return DatabaseHelper.getInstance().getDaoSession().getRemindDao().loadAll();
    }

    /** Runs the alarm service the last save started. */
    private static void runAlarmService(Application app) {
        // Drains every service the application started. Only AlarmIntentService intents are run,
        // each through create, handleIntent and destroy; the others are dropped.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(AlarmIntentService.class.getName())) {
                Robolectric.buildIntentService(AlarmIntentService.class, started).create().handleIntent().destroy();
            }
        }
    }

    @Test
    public void bloodSugarReminderForTodayIsScheduled() {
        Application app = RuntimeEnvironment.getApplication();
        RemindActivity list = Robolectric.setupActivity(RemindActivity.class);
        idle();
        // The empty-list placeholder opens the type chooser, and the text click picks blood sugar.
        list.findViewById(R.id.rlyt_norecord).performClick();
        clickText(list, "血糖提醒");
        BloodSugarRemindAddActivity add = next(list, BloodSugarRemindAddActivity.class);
        idle();
        // every point of today's row: the plan becomes custom
        int today = Integer.parseInt(DateUtils2.getWeekday(new Date()));
        RecyclerView grid = (RecyclerView) add.findViewById(R.id.rv_week_measuring_point);
        for (int p = 0; p < 7; p++) {
            // Position (today − 1) × 7 + p; for today 3 this covers positions 14 to 20.
            ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition((today - 1) * 7 + p).itemView;
            // Only empty cells are tapped, so every cell ends up filled even if some were filled
            // already.
            if (cell.getDrawable() == null) cell.performClick();
            idle();
        }
        ((TitleBarView) add.findViewById(R.id.title_remind_add)).getRightTextView().performClick();
        idle();

        Remind remind = reminds().get(0);
        assertEquals("03", remind.getType());
        assertEquals("04", remind.getFreqCode());
        // Raw Gson map from a weekday string to its list of time strings.
        Map<String, List<String>> week = new Gson().fromJson(remind.getDrugDetail(), Map.class);
        assertEquals(BloodSugarRemindAddActivity.POINT_TIMES.length, week.get(String.valueOf(today)).size());
        assertFalse(week.get(String.valueOf(today)).contains("-1"));
        waitFor(() -> TestServer.lastRequest("/hr/remind/save") != null);
        // The list screen already shows the new reminder.
        assertEquals(1, ((GridView) list.findViewById(R.id.gridview_remind_all)).getAdapter().getCount());

        runAlarmService(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Zero-padded HH:mm strings sort lexically in time order, for example 09:30 before 11:00.
        String now = new SimpleDateFormat("HH:mm").format(new Date()), next = null;
        // The first POINT_TIMES entry later than now is the alarm expected next.
        for (String t : BloodSugarRemindAddActivity.POINT_TIMES) if (next == null && t.compareTo(now) > 0) next = t;
        if (next == null) {
            assertNull(alarms.peekNextScheduledAlarm());   // after 22:00 nothing is left for today
        } else {
            Calendar c = Calendar.getInstance();
            // In an HH:mm string, characters 0-1 are the hour and characters from 3 on are the
            // minutes.
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(next.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(next.substring(3)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            assertEquals(c.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
        }
    }

    @Test
    public void bloodPressureReminderAddThenDelete() {
        RemindActivity list = Robolectric.setupActivity(RemindActivity.class);
        idle();
        list.findViewById(R.id.rlyt_norecord).performClick();
        clickText(list, "血压提醒");
        BloodPressureRemindAddActivity add = next(list, BloodPressureRemindAddActivity.class);
        // The time shown when the screen opens, later compared with the saved point.
        String time = ((TextView) add.findViewById(R.id.tv_remind_time)).getText().toString();
        pass(1600);
        ((TitleBarView) add.findViewById(R.id.title_remind_add)).getRightTextView().performClick();
        idle();
        Remind remind = reminds().get(0);
        assertEquals("02", remind.getType());
        assertEquals(time, remind.getPoint());
        assertEquals("01", remind.getFreqCode());
        waitFor(() -> TestServer.lastRequest("/hr/remind/save") != null);

        GridView grid = (GridView) list.findViewById(R.id.gridview_remind_all);
        idle();
        // Tapping the first tile reopens the reminder in its edit screen.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        next(list, BloodPressureRemindAddActivity.class).findViewById(R.id.btn_remind_delete).performClick();
        // Delete flags the row instead of removing it, and the grid no longer counts it.
        assertEquals("1", reminds().get(0).getIsDel());
        waitFor(() -> TestServer.lastRequest("/hr/remind/delete") != null);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void bloodPressureReminderGetsASecondTime() {
        BloodPressureRemindAddActivity add = Robolectric.buildActivity(BloodPressureRemindAddActivity.class,
                new Intent().putExtra("OPERATION", "add")).setup().get();
        click(add.findViewById(R.id.rlyt_remind_time));
        // The times popup stays open underneath the time picker, so times keeps its own reference
        // to it.
        android.view.View times = popup().getContentView();
        click(times.findViewById(R.id.imgBtn_add_drugtime));
        click(times.findViewById(R.id.llyt_time_two));
        click(popup().getContentView().findViewById(R.id.btn_confirm));   // the time picker opens on 12:00
        click(times.findViewById(R.id.btn_confirm));
        pass(1600);
        ((TitleBarView) add.findViewById(R.id.title_remind_add)).getRightTextView().performClick();
        Remind remind = reminds().get(0);
        // Two times are stored; the second is the picker's starting value.
        assertEquals("2", remind.getTimes());
        assertTrue(remind.getPoint().contains("12:00"));
    }

    @Test
    public void drugAlarmScreenRecordsTheDrugUse() {
        Remind remind = new Remind();
        remind.setRemindId("rd-drug");
        // The row belongs to the logged-in user so the alarm screen can find it by id.
        remind.setUserId(com.fenbetor.easydm.EasyDMApplication.getInstance().getDmUser().getId());
        remind.setType("01");
        remind.setIsDel("0");
        // One drug as JSON. The screen shows its name and spec joined by two spaces.
        remind.setDrugDetail("[{\"drugName\":\"二甲双胍\",\"spec\":\"0.5g\",\"useMethod\":\"口服\",\"usage\":\"1\",\"unit\":\"片\"}]");
        DatabaseHelper.getInstance().getDaoSession().getRemindDao().insert(remind);
        android.os.Parcel out = android.os.Parcel.obtain();
        // The Alarm is written to a Parcel, and its marshalled bytes become the intent extra the
        // screen reads.
        new com.fenbetor.easydm.alarm.Alarm(1, "rd-drug", "01", System.currentTimeMillis(), "服药提醒").writeToParcel(out, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindLookActivity.class)
                .putExtra("android.intent.extra.ALARM_DATA", out.marshall());
        RemindLookActivity look = Robolectric.buildActivity(RemindLookActivity.class, intent).setup().get();
        // The drug view exists once the screen has loaded the reminder.
        waitFor(() -> look.findViewById(R.id.tv_drug_name) != null);
        assertEquals("二甲双胍  0.5g", ((TextView) look.findViewById(R.id.tv_drug_name)).getText().toString());
        look.findViewById(R.id.btn_remind_finish).performClick();
        // Finishing records a drug-use row that copies the reminder's drug JSON, posts it to the
        // server and closes the screen.
        com.fenbetor.easydm.model.DrugUse use = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao().loadAll().get(0);
        assertEquals(remind.getDrugDetail(), use.getDrugDetail());
        waitFor(() -> TestServer.lastRequest("/hr/drugUse/save") != null);
        assertTrue(look.isFinishing());
    }

    @Test
    public void drugAlarmScreenClosesWhenItsReminderIsGone() {
        android.os.Parcel out = android.os.Parcel.obtain();
        // No reminder with this id exists, so the screen closes by itself.
        new com.fenbetor.easydm.alarm.Alarm(1, "rd-deleted", "01", System.currentTimeMillis(), "服药提醒").writeToParcel(out, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemindLookActivity.class)
                .putExtra("android.intent.extra.ALARM_DATA", out.marshall());
        RemindLookActivity look = Robolectric.buildActivity(RemindLookActivity.class, intent).setup().get();
        waitFor(look::isFinishing);
    }
}
