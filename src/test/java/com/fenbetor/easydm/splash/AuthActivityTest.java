package com.fenbetor.easydm.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.StartRunner;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.model.User;
import com.fenbetor.easydm.service.SyncService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import server.TestServer;

/** Single sign-on: another app hands over its session token and phone number. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void signOut() {
        // The session is static and would otherwise carry into the next test.
        EasyDMApplication.authorization = null;
    }

    @Test
    public void handedTokenLogsInSyncsAndOpensMain() throws Exception {
        String phone = "13655550001";
        TestServer.addAccount(phone, "pw", "sso");
        // Logs in directly to get a real token from the Authorization response header.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/web/user/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(("{\"username\":\"" + phone + "\",\"password\":\"pw\"}").getBytes("UTF-8"));
        out.close();
        String token = c.getHeaderField("Authorization");
        // Cleared so that the only session the activity has is the token passed in the extras.
        EasyDMApplication.authorization = null;

        Intent start = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("userToken", token).putExtra("telMobile", phone);
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class, start).setup();
        AuthActivity auth = controller.get();
        Intent sync = null;
        // Polls for up to 10 s, draining the started services each round, until a SyncService
        // start is among them.
        for (long end = System.currentTimeMillis() + 10000; sync == null && System.currentTimeMillis() < end; ) {
            StartRunner.settle(100);
            for (Intent i; (i = shadowOf(auth).getNextStartedService()) != null; ) {
                if (i.getComponent().getClassName().equals(SyncService.class.getName())) sync = i;
            }
        }
        assertNotNull("no cloud sync started", sync);
        // The user-info request must carry the handed token unchanged.
        assertEquals(token, TestServer.lastRequest("/web/user/getWebUserInfo").header("Authorization"));
        List<User> users = DatabaseHelper.getInstance().getDaoSession().getUserDao().queryBuilder()
                .where(UserDao.Properties.TelMobile.eq(phone)).list();
        // 0 means the handed-over account is stored as a user that is not temporary.
        assertEquals(Integer.valueOf(0), users.get(0).getIsTempUser());
        assertTrue(EasyDMApplication.getInstance().isLoggedIn());

        // The sync service is run by hand; the switch to MainActivity is then awaited for up to 20
        // s.
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            StartRunner.settle(100);
            next = shadowOf(auth).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(auth.isFinishing());
        controller.destroy();
    }
}
