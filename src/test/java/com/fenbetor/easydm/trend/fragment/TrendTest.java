/*
 * Robolectric tests that check the trend tab's fragments against rows written straight into the
 * database for the current user. Each test seeds blood sugar or blood pressure rows through the
 * sugar and pressure helpers, hosts one fragment in a bare FragmentActivity, then polls with await
 * until the fragment's load has filled its views, and asserts on texts, adapter items or chart
 * entries. Changes made by other screens are simulated by post, which puts a BusEvent on the
 * default EventBus and then drains the main looper. setUp must run before any fragment is hosted,
 * since it sets the user id and selected date the fragments read; tearDown destroys the activity
 * and resets the static HealthThresholds fields to fixed values.
 */
package com.fenbetor.easydm.trend.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodPressure;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.CureGoal;
import com.fenbetor.easydm.profile.LoginActivity;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The trend tab's pages read the records the record screens saved, and follow their events. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {
    /**
     * Id given both to the application's user and to every seeded row; the grid test writes one
     * row under 8 to prove other users' rows are filtered out.
     */
    private static final long USER = 7L;
    /**
     * Measure-day format, yyyyMMdd; daysAgo and the expected grid items use it, and sugar appends
     * hhmm plus seconds to it to build the full measure date.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        EasyDMApplication.getInstance().getDmUser().setId(USER);
        // The selected date is written as yyyy-MM-dd, a different layout from the measure-day
        // strings the rows carry.
        EasyDMApplication.getInstance().setCurrentSelectDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // setup() takes the activity through create, start and resume, so host can commit
        // fragments into it at once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Tearing the activity down also destroys every fragment host added to it in the test.
        controller.pause().stop().destroy();
        // Resetting these statics gives each test the same limits whatever the previous test did
        // to them.
        HealthThresholds.systolicBpLimit = 130;
        HealthThresholds.diastolicBpLimit = 90;
        HealthThresholds.bloodGlucoseLow = 3.9f;
        HealthThresholds.fastingGlucoseDiabetes = 7.0f;
        HealthThresholds.randomGlucoseDiabetes = 11.1f;
    }

    /** The grid puts each reading in its day's row and its slot's column; deleted and other users' rows stay out. */
    @Test
    public void dataGridShowsEachReadingInItsDayAndSlot() throws Exception {
        String today = day.format(new Date()), yesterday = daysAgo(1);
        // Today gets slot 01 at 07:30 and slot 11 at 03:00; the asserts below show slot 11 lands
        // in column one and slot 01 in column two.
        sugar(today, "0730", "01", "5.2");
        sugar(today, "0300", "11", "4.4");
        sugar(yesterday, "2000", "06", "12.0");
        // The deleted and foreign rows are inserted and then updated, so they are really in the
        // table and the grid has to filter them on its own.
        BloodSugar deleted = sugar(yesterday, "1200", "03", "9.9");
        deleted.setIsDel("1");
        DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().update(deleted);
        BloodSugar other = sugar(yesterday, "0730", "01", "6.6");
        other.setUserId(8L);
        DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().update(other);

        View root = host(new DataFragment());
        final EndlessListView grid = (EndlessListView) root.findViewById(R.id.lv_blsugar_grid);
        // The grid fills its adapter after a load, so the test waits for it rather than reading
        // the list at once.
        await(new Callable<Boolean>() {
            public Boolean call() { return grid.getAdapter() != null; }
        });
        View row0 = row(grid, 0), row1 = row(grid, 1);
        // Row 0 is today; its day label is the last two digits of the yyyyMMdd string followed by
        // 日.
        assertEquals(today.substring(6) + "日", text(row0, R.id.tv_blsugar_grid_day));
        assertEquals("4.4", text(row0, R.id.tv_blsugar_grid_one));
        assertEquals("5.2", text(row0, R.id.tv_blsugar_grid_two));
        assertEquals("", text(row0, R.id.tv_blsugar_grid_seven));
        assertEquals("12.0", text(row1, R.id.tv_blsugar_grid_seven));
        // The 12.0 reading in slot 06 is drawn in the sugar_red color, while the normal readings
        // above are only checked for text.
        assertEquals(activity.getResources().getColor(R.color.sugar_red),
                ((TextView) row1.findViewById(R.id.tv_blsugar_grid_seven)).getCurrentTextColor());
        // Column two is where slot 01 lands, as the other user's 6.6 would, and column four is
        // checked for the deleted 9.9; both must stay empty.
        assertEquals("", text(row1, R.id.tv_blsugar_grid_two));
        assertEquals("", text(row1, R.id.tv_blsugar_grid_four));
        // The year label uses the two-digit year, so for a day string starting 20xx it shows xx
        // plus 年.
        assertEquals(today.substring(2, 4) + "年", text(root, R.id.tv_year));

        // a reading posted by the add screen goes into its cell at once
        BloodSugar added = sugar(yesterday, "0730", "01", "6.3");
        // post drains the main looper, so the grid is already updated when the next line asks for
        // a fresh row.
        post("BS_ADD", added);
        assertEquals("6.3", text(row(grid, 1), R.id.tv_blsugar_grid_two));
        // an edit that moves it to another slot leaves its old cell empty
        added.setMonitorTimeCode("11");
        post("BS_EDIT", added);
        assertEquals("", text(row(grid, 1), R.id.tv_blsugar_grid_two));
        assertEquals("6.3", text(row(grid, 1), R.id.tv_blsugar_grid_one));
    }

    /** Load-more adds the whole next older month, last day included, with its readings. */
    @Test
    public void dataGridLoadsOneOlderMonthAtTheEnd() throws Exception {
        // Worked example: on 15 March the calendar moves to 1 March and then 1 February, which is
        // oldestShown, so the first page covers this month and the previous one.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        String oldestShown = day.format(c.getTime());
        // One day before oldestShown is the last day of the older month, for example 31 January,
        // and setting day 1 then gives 1 January.
        c.add(Calendar.DATE, -1);
        String lastOfOlder = day.format(c.getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        String firstOfOlder = day.format(c.getTime());
        sugar(lastOfOlder, "0730", "01", "5.5");
        sugar(firstOfOlder, "0730", "01", "6.0");

        View root = host(new DataFragment());
        final EndlessListView grid = (EndlessListView) root.findViewById(R.id.lv_blsugar_grid);
        await(new Callable<Boolean>() {
            public Boolean call() { return grid.getAdapter() != null; }
        });
        final ListAdapter adapter = grid.getAdapter();
        // getAdapter on a list with footers returns a wrapper that counts the footer rows, so they
        // are taken off to get the number of day rows.
        final int shown = adapter.getCount() - grid.getFooterViewsCount();
        // Grid items are the day strings themselves, newest first, so the last shown item is the
        // oldest day.
        assertEquals(oldestShown, adapter.getItem(shown - 1));

        // Reporting the first visible row as 0 with every row visible tells the endless list it
        // has reached its end, which triggers load-more.
        grid.onScroll(grid, 0, adapter.getCount(), adapter.getCount());
        // c still points into the older month here, so days is that month's length, for example 31
        // for January.
        final int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        await(new Callable<Boolean>() {
            public Boolean call() { return adapter.getCount() - grid.getFooterViewsCount() == shown + days; }
        });
        // The new month is appended newest first: its last day comes right after the old end and
        // its first day closes the list.
        assertEquals(lastOfOlder, adapter.getItem(shown));
        assertEquals(firstOfOlder, adapter.getItem(shown + days - 1));
        assertEquals("5.5", text(row(grid, shown), R.id.tv_blsugar_grid_two));
        assertEquals("6.0", text(row(grid, shown + days - 1), R.id.tv_blsugar_grid_two));
    }

    /** The list groups the readings by day, newest day first; a deletion posted by the record screen drops its row. */
    @Test
    public void bloodSugarListGroupsReadingsByDay() throws Exception {
        // Readings fall on two days, today and two days ago, giving two groups with today's two
        // readings under group 0.
        sugar(daysAgo(0), "0730", "01", "5.2");
        BloodSugar gone = sugar(daysAgo(0), "1230", "04", "8.0");
        BloodSugar older = sugar(daysAgo(2), "0730", "01", "6.1");
        View root = host(new BloodSugarFragment());
        final ExpandableListView list = (ExpandableListView) root.findViewById(R.id.lv_bloodsugar_list);
        await(new Callable<Boolean>() {
            public Boolean call() { return list.getExpandableListAdapter() != null; }
        });
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // With readings present the no-record panel is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.rlyt_norecord).getVisibility());

        post("BS_DELETE", gone);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));

        // an edit that moves a reading to another day leaves no copy under its old day
        older.setMeasureDay(daysAgo(0));
        post("BS_EDIT", older);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        // a deletion on a day that is not paged in yet fails nothing
        BloodSugar unloaded = new BloodSugar();
        unloaded.setBloodSugarId("not-loaded");
        unloaded.setMeasureDay(daysAgo(400));
        post("BS_DELETE", unloaded);
        // EventBus logs an exception thrown by a subscriber under its own tag, so an empty log
        // means the handler threw nothing.
        assertTrue(ShadowLog.getLogsForTag(EventBus.TAG).isEmpty());
    }

    /** The tab hosts five curve pages; the segmented control turns them. */
    @Test
    public void curveTabSwitchesItsFivePages() throws Exception {
        View root = host(new CurveFragment());
        final ViewPager pager = (ViewPager) root.findViewById(R.id.pager_curve);
        await(new Callable<Boolean>() {
            public Boolean call() { return pager.getAdapter() != null; }
        });
        assertEquals(5, pager.getAdapter().getCount());
        // The blood pressure button maps to the last page, index 4, and the fasting button to page
        // 1.
        root.findViewById(R.id.rb_curve_bpm).performClick();
        assertEquals(4, pager.getCurrentItem());
        root.findViewById(R.id.rb_curve_limosis).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /** Each blood sugar curve charts its own slots, oldest first, with the goal line where it has one. */
    @Test
    public void bloodSugarCurvesChartTheirSlotsInOrder() throws Exception {
        String d = daysAgo(1);
        // Yesterday covers slots 01, 02, 03, 04 and 07 in time order, plus one slot 01 reading
        // today, so each curve picks a different subset.
        sugar(d, "0700", "01", "5.0");
        sugar(d, "0900", "02", "8.0");
        sugar(d, "1100", "03", "6.0");
        sugar(d, "1300", "04", "9.0");
        sugar(d, "2200", "07", "7.0");
        sugar(daysAgo(0), "0700", "01", "5.5");

        // The day curve takes all six readings; fasting takes only slot 01; pre-meal takes slots
        // 01 and 03; after-meal takes slots 02 and 04.
        assertValues(chart(new CurveDayBsFragment(), R.id.chart_daybs), 5.0f, 8.0f, 6.0f, 9.0f, 7.0f, 5.5f);
        LineChart fasting = chart(new CurveLimosisBsFragment(), R.id.chart_limosisbs);
        assertValues(fasting, 5.0f, 5.5f);
        // The fasting limit line sits at 7.0 and the after-meal one at 11.1, the same values
        // tearDown restores in HealthThresholds.
        assertEquals(7.0f, fasting.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
        assertValues(chart(new CurvePreMealBsFragment(), R.id.chart_premealbs), 5.0f, 6.0f, 5.5f);
        LineChart after = chart(new CurveAfterMealBsFragment(), R.id.chart_aftermealbs);
        assertValues(after, 8.0f, 9.0f);
        assertEquals(11.1f, after.getAxisLeft().getLimitLines().get(0).getLimit(), 0f);
    }

    /** A reading posted as BS_ADD shows up as the newest point. */
    @Test
    public void curveTakesANewReadingPostedAsAdded() throws Exception {
        sugar(daysAgo(1), "0700", "01", "5.0");
        final LineChart chart = chart(new CurveDayBsFragment(), R.id.chart_daybs);
        // The reading is inserted first and then posted, so it is in the database as well as in
        // the event.
        post("BS_ADD", sugar(daysAgo(0), "0700", "01", "6.4"));
        await(new Callable<Boolean>() {
            public Boolean call() { return entries(chart).size() == 2; }
        });
        assertValues(chart, 5.0f, 6.4f);
    }

    /** Dragging the curve to its left edge puts the next older page in front. */
    @Test
    public void curveDraggedToLeftEdgeLoadsOlderPage() throws Exception {
        // Index i gets day 25 - i and value 4.0 + 0.1·i, so the oldest reading is 4.0, 25 days
        // ago, and the newest is 6.4, yesterday.
        for (int i = 0; i < 25; i++) sugar(daysAgo(25 - i), "0700", "01", (4 + i * 0.1f) + "");
        final LineChart chart = chart(new CurveDayBsFragment(), R.id.chart_daybs);
        // The first page holds the 20 newest readings, so its oldest point is i = 5, value 4.5.
        assertEquals(20, entries(chart).size());
        assertEquals(4.5f, entries(chart).get(0).getVal(), 0.001f);

        // The chart needs a size, a layout and one draw before its touch handling has a viewport
        // to drag.
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // The finger goes down at x 100 and moves right to 2400, far past the 480-pixel width,
        // which pulls the view to its left edge.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 2400, 150, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 2400, 150, 0));
        await(new Callable<Boolean>() {
            public Boolean call() { return entries(chart).size() == 25; }
        });
        List<Entry> all = entries(chart);
        // After the load the five older readings come first, and every point is renumbered so x
        // indexes run 0 to 24 with no gap.
        for (int i = 0; i < 25; i++) {
            assertEquals(4 + i * 0.1f, all.get(i).getVal(), 0.001f);
            assertEquals(i, all.get(i).getXIndex());
        }
        // The x labels grow with the points, one per entry.
        assertEquals(25, ((LineData) chart.getData()).getXVals().size());
    }

    /** Blood pressure: one line each for systolic and diastolic pressure, with both limit lines. */
    @Test
    public void bloodPressureCurveChartsBothPressures() throws Exception {
        // Dataset 0 is systolic and dataset 1 diastolic; point 0 is two days ago and point 1
        // yesterday, so 130 and 95 sit where the asserts look.
        pressure(daysAgo(2), "130", "85");
        pressure(daysAgo(1), "142", "95");
        LineChart chart = chart(new CurveBpmFragment(), R.id.chart_bpm);
        LineData data = (LineData) chart.getData();
        assertEquals(2, data.getDataSets().size());
        assertEquals(130f, data.getDataSets().get(0).getYVals().get(0).getVal(), 0f);
        assertEquals(95f, data.getDataSets().get(1).getYVals().get(1).getVal(), 0f);
        assertEquals(2, chart.getAxisLeft().getLimitLines().size());
    }

    /**
     * Counts per level against the goals, the per-slot averages and the extremes for the chosen
     * period; a new goal reclassifies.
     */
    @Test
    public void statisticsCountLevelsAgainstGoalsForThePeriod() throws Exception {
        // Six readings two days ago fall in the week and month periods; the 9.0 reading 20 days
        // ago falls only in the default period.
        String d = daysAgo(2);
        sugar(d, "0700", "01", "5.0");   // normal
        sugar(d, "0701", "01", "6.5");   // raised: above 6.1, below the 7.0 goal
        sugar(d, "0702", "01", "7.0");   // high: at the pre-meal goal
        sugar(d, "0900", "02", "11.1");  // high: at the after-meal goal
        sugar(d, "0901", "02", "7.1");   // normal after a meal
        sugar(d, "0300", "11", "3.5");   // low
        sugar(daysAgo(20), "0700", "01", "9.0");

        StatisticsFragment statistics = new StatisticsFragment();
        final View root = host(statistics);
        await(new Callable<Boolean>() {
            public Boolean call() { return text(root, R.id.tv_normal).length() > 0; }
        });
        // The default period counts all seven readings, so 3 raised out of 7 is 42.857 percent,
        // shown as 42.9%.
        assertEquals("3次", text(root, R.id.tv_higher));
        assertEquals("1次", text(root, R.id.tv_high));
        assertEquals("2次", text(root, R.id.tv_normal));
        assertEquals("1次", text(root, R.id.tv_low));
        assertEquals("42.9%", text(root, R.id.tv_higher_precent));
        assertEquals("6.9", text(root, R.id.tv_prebreakfast));   // (5.0+6.5+7.0+9.0)/4 = 6.875
        // The two slot 02 readings average (11.1 + 7.1) / 2 = 9.1; slot 11 holds only 3.5.
        assertEquals("9.1", text(root, R.id.tv_afterbreakfast));
        assertEquals("3.5", text(root, R.id.tv_daybreak));
        assertEquals("11.1", text(root, R.id.tv_maxvalue));
        assertEquals("3.5", text(root, R.id.tv_minvalue));
        PieChart pie = (PieChart) root.findViewById(R.id.pchart_statistics);
        // The first pie slice carries the raised count, 3.
        assertEquals(3f, pie.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0f);

        // The week period drops the 20-day-old 9.0, so the raised count falls to 2 and slot 01
        // averages (5.0 + 6.5 + 7.0) / 3 = 6.17, shown as 6.2.
        root.findViewById(R.id.rb_week).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() { return text(root, R.id.tv_higher).equals("2次"); }
        });
        assertEquals("6.2", text(root, R.id.tv_prebreakfast));

        // A goal row for the user with a 6.0 pre-meal limit; reloadHealthGoals is then called so
        // the screen picks the new goal up.
        CureGoal goal = new CureGoal();
        goal.setCureGoalId(UUID.randomUUID().toString());
        goal.setUserId(USER);
        goal.setBsPreMeal("6.0");
        goal.setBsAfterMeal("11.1");
        goal.setBsLowerLimit("3.9");
        DatabaseHelper.getInstance().getDaoSession().getCureGoalDao().insert(goal);
        HealthIndicators.reloadHealthGoals();
        // The goal label changes first, and the counts follow once the period is reclassified.
        await(new Callable<Boolean>() {
            public Boolean call() { return text(root, R.id.tv_goal_pre_meal).equals("6.0"); }
        });
        await(new Callable<Boolean>() {
            public Boolean call() { return text(root, R.id.tv_higher).equals("3次"); }
        });
        assertEquals("0次", text(root, R.id.tv_high));   // 6.5 is now at or above the 6.0 goal
        assertEquals("2次", text(root, R.id.tv_normal));
        assertEquals("1次", text(root, R.id.tv_low));

        // the goal panel asks a guest to log in first
        root.findViewById(R.id.llyt_goal).performClick();
        // The click opens LoginActivity, which the shadow records as the next started activity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // leaving the screen while a load runs fails nothing
        root.findViewById(R.id.rb_month).performClick();
        activity.getSupportFragmentManager().beginTransaction().remove(statistics).commitNow();
        // This loop advances the looper and gives background threads real time so a late result
        // arrives after the fragment is gone; the test passes if nothing throws.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Builds and inserts one reading for USER, not deleted, and returns it so tests can change and
     * post it. The measure date is day + hhmm + "00", so hhmm 0730 gives the time part 073000.
     */
    private BloodSugar sugar(String measureDay, String hhmm, String code, String value) {
        BloodSugar s = new BloodSugar();
        s.setBloodSugarId(UUID.randomUUID().toString());
        s.setUserId(USER);
        s.setMeasureDay(measureDay);
        s.setMeasureDate(measureDay + hhmm + "00");
        s.setMonitorTimeCode(code);
        s.setMonitorTime("code" + code);
        s.setMeasureValue(value);
        s.setIsDel("0");
        s.setCreateDate(new Date());
        DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().insert(s);
        return s;
    }

    /**
     * Inserts one blood pressure row for USER; every row gets the same 08:00:00 time on its day.
     */
    private void pressure(String measureDay, String sbp, String dbp) {
        BloodPressure p = new BloodPressure();
        p.setBloodPressureId(UUID.randomUUID().toString());
        p.setUserId(USER);
        p.setMeasureDay(measureDay);
        p.setMeasureDate(measureDay + "080000");
        p.setSbp(sbp);
        p.setDbp(dbp);
        p.setIsDel("0");
        p.setCreateDate(new Date());
        DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao().insert(p);
    }

    /**
     * Calendar subtraction crosses month and year boundaries, so daysAgo(400) still gives a valid
     * day string.
     */
    private String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -n);
        return day.format(c.getTime());
    }

    /**
     * Maps the event type to the OPERATION value: BS_ADD gives add, BS_EDIT gives modify, and any
     * other type gives delete. Idling the main looper then runs any work the subscribers queued
     * there, so the caller can assert right after.
     */
    private void post(String type, BloodSugar s) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("OPERATION", type.equals("BS_ADD") ? "add" : type.equals("BS_EDIT") ? "modify" : "delete");
        data.put("DATA", s);
        BusEvent<Map<String, Object>> e = new BusEvent<Map<String, Object>>();
        e.setType(type);
        e.setData(data);
        EventBus.getDefault().post(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commitNow attaches the fragment at once, so its view exists as soon as this returns.
     */
    private View host(Fragment f) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /**
     * Hosts the fragment and waits until its chart has data, since the chart fills after a load.
     */
    private LineChart chart(Fragment f, int id) throws Exception {
        final LineChart chart = (LineChart) host(f).findViewById(id);
        await(new Callable<Boolean>() {
            public Boolean call() { return chart.getData() != null; }
        });
        return chart;
    }

    /**
     * Returns the first dataset's entries as a new list, which for a pressure chart is systolic
     * only.
     */
    private static List<Entry> entries(LineChart chart) {
        return new ArrayList<Entry>(((LineData) chart.getData()).getDataSets().get(0).getYVals());
    }

    /**
     * Checks the value of each point and that x index equals position, so the points run from 0
     * with no gap.
     */
    private static void assertValues(LineChart chart, float... values) {
        List<Entry> e = entries(chart);
        assertEquals(values.length, e.size());
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], e.get(i).getVal(), 0.001f);
            assertEquals(i, e.get(i).getXIndex());
        }
    }

    /**
     * Builds a new row view with no view to reuse, so it shows the adapter's state at call time;
     * this is why tests call row again after each post.
     */
    private static View row(EndlessListView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 200 times: each round advances the main looper by 100 ms of shadow time, checks
     * the condition, then sleeps 20 ms of real time so background work can run. After about 4
     * seconds of real time the test fails.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
