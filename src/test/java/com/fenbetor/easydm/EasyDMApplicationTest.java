package com.fenbetor.easydm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fenbetor.android.AppHelper;
import com.fenbetor.easydm.dao.CureGoalDao;
import com.fenbetor.easydm.dao.UserDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.EasyDMUser;
import com.fenbetor.easydm.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import server.TestServer;

/** Login state the start rests on: login, logout and the restore at start. */
@RunWith(RobolectricTestRunner.class)
public class EasyDMApplicationTest {
    /**
     * Robolectric builds a fresh application for each test, but the AppHelper fields reset in
     * setUp are static and carry over between tests.
     */
    private EasyDMApplication app;
    private UserDao userDao;
    /**
     * Filled by onEvent only while this test is registered on the bus. It belongs to the test
     * instance, so each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The server is started once for the class, before any test, so the app's requests find it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // The cast holds only because this class keeps the manifest's application. ResourcesTest
        // and ArticleCacheTest replace it through @Config.
        app = (EasyDMApplication) RuntimeEnvironment.getApplication();
        // Token and user are static and survive earlier tests, so they are cleared here or a test
        // could start logged in.
        AppHelper.authorization = null;
        AppHelper.currentUser = new EasyDMUser();
        userDao = DatabaseHelper.getInstance().getDaoSession().getUserDao();
    }

    @After
    public void tearDown() {
        // Clears the static token so the next test or class does not inherit this login.
        AppHelper.authorization = null;
    }

    /**
     * EventBus 2 delivers to public methods named onEvent, so renaming this method stops events
     * arriving.
     */
    public void onEvent(BusEvent event) {
        events.add(event.getType());
    }

    /** Login turns the temporary user into the account's user and keeps the login for the next start. */
    @Test
    public void loginSuccessKeepsUserAndLoginState() {
        // With no saved login this leaves a temporary user. Its id must survive the login below.
        app.autoLogin();
        long tempId = app.getDmUser().getId();
        assertFalse(app.isLoggedIn());
        // Registered only around the login, so just the events it posts are recorded.
        EventBus.getDefault().register(this);
        // Set before onLoginSuccess, because that token is expected back as
        // CURRENT_USER_AUTHORIZATION.
        AppHelper.authorization = "token-1";
        Map<String, Object> user = new HashMap<>();
        user.put("webUserId", "10001");
        user.put("username", "13800000001");
        user.put("nickname", "Ann");
        app.onLoginSuccess(user);
        EventBus.getDefault().unregister(this);

        assertTrue(app.isLoggedIn());
        // Same id: the temporary row becomes the account's row, and no second row is inserted.
        assertEquals(tempId, app.getDmUser().getId().longValue());
        User row = userDao.load(tempId);
        assertEquals("10001", row.getWebUserId());
        assertEquals(0, row.getIsTempUser().intValue());
        SharedPreferences prefs = AppHelper.getPreferences();
        assertTrue(prefs.getBoolean("AUTO_LOGIN", false));
        assertEquals(tempId, prefs.getLong("CURRENT_USER_ID", 0));
        assertEquals("token-1", prefs.getString("CURRENT_USER_AUTHORIZATION", null));
        // Only the last event is checked, since the login may post others before it.
        assertEquals("LOGIN", events.get(events.size() - 1));
    }

    /** Logout ends the login, falls back to a temporary user and tells the screens. */
    @Test
    public void logoutFallsBackToTemporaryUser() {
        // Runs the login test as setup. Its LOGIN event stays in the list, so LOGOUT is looked for
        // with contains.
        loginSuccessKeepsUserAndLoginState();
        EventBus.getDefault().register(this);
        app.logout();
        EventBus.getDefault().unregister(this);

        assertFalse(app.isLoggedIn());
        // The default is true, so a missing key fails here as well as a kept true.
        assertFalse(AppHelper.getPreferences().getBoolean("AUTO_LOGIN", true));
        assertEquals(1, app.getDmUser().getIsTempUser().intValue());
        assertTrue(events.contains("LOGOUT")); // GOAL_CHANGE comes from another thread, in any order
    }

    /** At start a saved login is restored from the database and the user info is fetched with its token. */
    @Test
    public void autoLoginRestoresSavedUser() throws Exception {
        // The account and real token are needed because autoLogin sends the token to the server in
        // a user-info request.
        String webUserId = TestServer.addAccount("13800000002", "pw", "Bob");
        String token = login("13800000002", "pw");
        User saved = new User();
        saved.setWebUserId(webUserId);
        saved.setUsername("13800000002");
        saved.setNickname("Bob");
        saved.setIsTempUser(0);
        saved.setCreateDate(new Date());
        saved.setUpdateDate(new Date());
        // The row is inserted first so CURRENT_USER_ID below points at an existing id.
        long id = userDao.insert(saved);
        // commit writes synchronously, so autoLogin reads these values.
        AppHelper.getPreferences().edit().putBoolean("AUTO_LOGIN", true).putLong("CURRENT_USER_ID", id)
                .putString("CURRENT_USER_NAME", "13800000002").putString("CURRENT_USER_AUTHORIZATION", token).commit();

        app.autoLogin();

        assertTrue(app.isLoggedIn());
        assertEquals("Bob", app.getDmUser().getNickname());
        assertEquals(id, app.getDmUser().getId().longValue());
        TestServer.Recorded info = null;
        // The info request leaves in the background. This polls up to 50 times with 100 ms of
        // looper time each, about 5 s.
        for (int i = 0; i < 50 && info == null; i++) {
            StartRunner.settle(100);
            info = TestServer.lastRequest("/web/user/getWebUserInfo");
        }
        assertNotNull(info);
        assertEquals(token, info.header("Authorization"));
    }

    /** A cure goal the server holds for the account is stored on a device that has none yet. */
    @Test
    public void autoLoginStoresTheServersCureGoal() throws Exception {
        String webUserId = TestServer.addAccount("13800000003", "pw", "Cy");
        String token = login("13800000003", "pw");
        // The goal is set on the server only, so the local database has none when autoLogin runs.
        HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.baseUrl() + "/hr/cureGoal/set").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", token);
        OutputStream out = conn.getOutputStream();
        out.write(("{\"cureGoalId\":\"goal-s\",\"bsPreMeal\":\"7.0\",\"bsAfterMeal\":\"10.0\","
                + "\"bsLowerLimit\":\"4.0\",\"sbp\":\"135\",\"dbp\":\"85\"}").getBytes("UTF-8"));
        // getResponseCode sends the request. The goal exists on the server only after it returns
        // 200.
        assertEquals(200, conn.getResponseCode());
        User saved = new User();
        saved.setWebUserId(webUserId);
        saved.setUsername("13800000003");
        saved.setIsTempUser(0);
        long id = userDao.insert(saved);
        AppHelper.getPreferences().edit().putBoolean("AUTO_LOGIN", true).putLong("CURRENT_USER_ID", id)
                .putString("CURRENT_USER_AUTHORIZATION", token).commit();

        app.autoLogin();

        CureGoalDao goals = DatabaseHelper.getInstance().getDaoSession().getCureGoalDao();
        // The goal is stored in the background, so the test waits before loading it.
        TestSupport.waitFor(() -> goals.load("goal-s") != null);
        assertEquals(id, goals.load("goal-s").getUserId().longValue());
        assertEquals("7.0", goals.load("goal-s").getBsPreMeal());
    }

    /** A saved login whose user row is gone starts as a temporary user instead of failing. */
    @Test
    public void autoLoginWithoutSavedRowStartsTemporaryUser() {
        // Id 99 has no row, so the saved login points at a missing user.
        AppHelper.getPreferences().edit().putBoolean("AUTO_LOGIN", true).putLong("CURRENT_USER_ID", 99)
                .putString("CURRENT_USER_AUTHORIZATION", "token-x").commit();
        app.autoLogin();
        assertFalse(app.isLoggedIn());
        assertEquals(1, app.getDmUser().getIsTempUser().intValue());
        // The new temporary user's id replaces the stale 99 in the preferences.
        assertEquals(app.getDmUser().getId().longValue(), AppHelper.getPreferences().getLong("CURRENT_USER_ID", 0));
    }

    /** Logs in at the server stand-in as the app does and returns the token it hands out. */
    private static String login(String phone, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(TestServer.baseUrl() + "/web/user/login").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(("{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}").getBytes("UTF-8"));
        out.close();
        assertEquals(200, conn.getResponseCode());
        // The token comes back in the Authorization response header. Without that header this
        // returns null.
        return conn.getHeaderField("Authorization");
    }
}
