package com.fenbetor.easydm.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.main.fragment.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.TestServer;

/**
 * The launcher's start-up against the real database and the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** First start: the database is prepared and the launcher opens MainActivity on its home tab. */
    @Test
    public void startReachesHomeTab() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The waits let background start-up work finish before the checks.
        StartRunner.settle(1000);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A non-empty drug type table shows that the database was prepared.
        assertTrue(DatabaseHelper.getInstance().getDaoSession().getDrugTypeDao().count() > 0);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        StartRunner.settle(500);
        // The guide is shown on first start and is left here so the home tab can become visible.
        StartRunner.leaveGuide(main);
        StartRunner.settle(500);
        HomeFragment home = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        assertNotNull(home);
        assertTrue(home.isVisible());
        assertNotNull(home.getView().findViewById(com.fenbetor.easydm.R.id.tv_current_date));
        controller.pause().stop().destroy();
    }

    /** A database that cannot be opened: the launcher tells the user and closes. */
    @Test
    public void brokenDatabaseShowsToastAndFinishes() throws Exception {
        // Closed first so the helper does not hold the old file open.
        DatabaseHelper.getInstance().close();
        File db = RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DB_NAME);
        db.delete();
        // A directory where the database file should be cannot be opened as a database.
        assertTrue(db.mkdirs());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartRunner.settle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据库升级初始化失败"));
        assertTrue(splash.isFinishing());
        // No activity follows the failure.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
