package com.fenbetor.easydm.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.fragment.ConsultationFragment;
import com.fenbetor.easydm.main.fragment.HomeFragment;
import com.fenbetor.easydm.main.fragment.KnowledgeFragment;
import com.fenbetor.easydm.main.fragment.ProfileFragment;
import com.fenbetor.easydm.main.fragment.TrendFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.TestServer;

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
        EasyDMApplication.getPreferences().edit().putInt("INSTALL_APP_VERSION", 1).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        StartRunner.settle(500);
        int[] tabs = {R.id.flyt_consultation, R.id.flyt_trend, R.id.flyt_knowledge, R.id.flyt_profile, R.id.flyt_home};
        Class<?>[] shown = {ConsultationFragment.class, TrendFragment.class, KnowledgeFragment.class,
                ProfileFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            StartRunner.settle(300);
            int visible = 0;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getId() == R.id.fragment_container) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                }
            }
            assertEquals(1, visible);
        }
        controller.pause().stop().destroy();
    }
}
