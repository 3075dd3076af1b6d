package com.fenbetor.easydm.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.fragment.ConsultationFragment;
import com.fenbetor.easydm.main.fragment.HomeFragment;
import com.fenbetor.easydm.main.fragment.KnowledgeFragment;
import com.fenbetor.easydm.main.fragment.ProfileFragment;
import com.fenbetor.easydm.main.fragment.TrendFragment;
import com.fenbetor.easydm.model.BloodSugar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.TestServer;

/**
 * JUnit runs a new instance of this class per test, but TestServer.start() is called once for the
 * whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Each tab shows its own fragment and hides the one shown before. */
    @Test
    public void tabsShowTheirFragments() throws Exception {
        DatabaseHelper.getInstance().prepareDatabase();
        // Committed synchronously before the activity is built, so the value is already stored
        // when MainActivity is created.
        EasyDMApplication.getPreferences().edit().putInt("INSTALL_APP_VERSION", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        StartRunner.settle(500);
        // tabs and shown are paired by index; keep both arrays the same length and in the same
        // order.
        int[] tabs = {R.id.flyt_consultation, R.id.flyt_trend, R.id.flyt_knowledge, R.id.flyt_profile, R.id.flyt_home};
        Class<?>[] shown = {ConsultationFragment.class, TrendFragment.class, KnowledgeFragment.class,
                ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            StartRunner.settle(300);
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Fragments in other containers are skipped; only those in fragment_container
                // count toward the single visible one.
                if (f.isVisible() && f.getId() == R.id.fragment_container) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                }
            }
            // Exactly one must be visible: zero means the tab showed nothing, two means the
            // previous fragment was not hidden.
            assertEquals(1, visible);
        }
        controller.pause().stop().destroy();
    }

    /** On start the calendar marks today when today has a blood-sugar reading. */
    @Test
    public void calendarMarksTodaysReadingOnStart() throws Exception {
        TestSupport.start();
        EasyDMApplication.getPreferences().edit().putInt("INSTALL_APP_VERSION", 1).commit();
        // Same pattern as cell() uses to compare tags, so the inserted day and the searched cell
        // agree.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        BloodSugar bs = new BloodSugar();
        bs.setBloodSugarId("bs-today");
        bs.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
        bs.setMeasureDay(today);
        // The measure date is the day followed by HHmmss, here 08:15:00.
        bs.setMeasureDate(today + "081500");
        bs.setMeasureValue("6.1");
        bs.setMonitorTimeCode("08");
        bs.setIsDel("0");
        // Inserted before the activity is built, so the reading is already stored when
        // MainActivity starts.
        DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao().insert(bs);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestSupport.click(main.findViewById(R.id.rlyt_calendar));
        // cell() returns null when no view carries today's date, and the wait below then throws a
        // NullPointerException.
        TextView cell = cell(main.getCalendarFragment().getView(), today);
        // The colour is polled because the calendar marks its cells asynchronously.
        TestSupport.waitFor(() -> cell.getCurrentTextColor() == Color.RED);
        controller.pause().stop().destroy();
    }

    /** The calendar's cell of the given day (yyyyMMdd). */
    private static TextView cell(View v, String day) {
        // Depth-first over the view tree: a view matches when its tag is a Date that formats to
        // the same day, and the first match in child order wins.
        if (v.getTag() instanceof Date && day.equals(new SimpleDateFormat("yyyyMMdd").format((Date) v.getTag()))) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = cell(((ViewGroup) v).getChildAt(i), day);
            if (found != null) return found;
        }
        // Nothing in this subtree is tagged with the day.
        return null;
    }
}
