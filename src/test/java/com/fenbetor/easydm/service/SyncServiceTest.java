package com.fenbetor.easydm.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenbetor.android.AppHelper;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.dao.DaoSession;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.model.FoodRecord;
import com.fenbetor.easydm.model.Remind;
import com.fenbetor.easydm.model.User;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

/** SyncService against the stand-in server, with a user logged in through UserApi. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * Holds the types of every BusEvent posted while this instance is registered. SYNC_COMPLETE
     * ends runSync.
     */
    private final List<String> events = new ArrayList<String>();
    private DaoSession dao;
    private Long userId;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Before
    public void login() {
        TestSupport.login("13900000001");
        userId = EasyDMApplication.getInstance().getDmUser().getId();
        dao = DatabaseHelper.getInstance().getDaoSession();
        // Registered per test and unregistered in @After, so earlier instances do not keep
        // collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name, onEvent, so renaming it stops delivery.
     */
    public void onEvent(BusEvent event) {
        events.add(event.getType());
    }

    @Test
    public void uploadsLocalRowsDownloadsServerRowsAndSavesState() throws Exception {
        // An isSync of "1" puts the row in the upload set.
        BloodSugar local = sugar("bs-local", "02", "1");
        dao.getBloodSugarDao().insert(local);
        Map<String, Object> other = new HashMap<String, Object>();
        other.put("bloodSugarId", "bs-server");
        other.put("measureDay", "20260101");
        other.put("monitorTimeCode", "05");
        other.put("measureValue", "6.4");
        other.put("updateDate", System.currentTimeMillis());
        // This row exists only on the server, so it can reach this device only through the
        // download half of the sync.
        post("/md/bloodSugar/save", other);
        // two food records with pictures: both are asked for upload, and the task must end
        dao.getFoodRecordDao().insert(food("fr-1"));
        dao.getFoodRecordDao().insert(food("fr-2"));

        // startSync only queues the service start; runSync finds that start and runs the service.
        SyncService.startSync(null);
        runSync();

        Map sent = json(TestServer.lastRequest("/md/bloodSugar/sync").body);
        assertEquals("bs-local", ((Map) ((List) sent.get("unSyncList")).get(0)).get("bloodSugarId"));
        // After the upload, the local row is marked synced with "0".
        assertEquals("0", dao.getBloodSugarDao().load("bs-local").getIsSync());
        assertEquals("6.4", dao.getBloodSugarDao().load("bs-server").getMeasureValue());
        assertTrue(events.contains("BS_SYNC"));
        int updates = 0;
        for (TestServer.Recorded r : TestServer.requests()) if (r.path.equals("/md/foodRecord/update")) updates++;
        // The count is exactly two: one update per food record, with none repeated and no retry
        // loop keeping the task alive.
        assertEquals(2, updates);
        Map state = json(dao.getUserDao().load(userId).getLastSyncState());
        // Each table's key must be saved, because startSyncFromSavedState reads its lower bounds
        // from this state.
        for (String key : new String[]{"BLOOD_SUGAR", "BLOOD_PRESSURE", "DRUG_USE", "EXERCISE", "REMIND",
                "BODY_WEIGHT", "FOOD_RECORD", "LABITEM"}) {
            assertTrue(key, state.containsKey(key));
        }
    }

    /** A sync from saved state sends each table's own date less a week, and synced reminders. */
    @Test
    public void savedStateGivesEachTableItsOwnLowerBound() {
        Map<String, String> state = new HashMap<String, String>();
        String[][] tables = {{"BLOOD_PRESSURE", "/md/bloodPressure/sync", "bloodPressureLastSyncDate"},
                {"DRUG_USE", "/hr/drugUse/sync", "drugUseLastSyncDate"},
                {"REMIND", "/hr/remind/sync", "remindLastSyncDate"},
                {"BODY_WEIGHT", "/md/bodyWeight/sync", "bodyWeightLastSyncDate"},
                {"LABITEM", "/hr/labitem/sync", "labItemLastSyncDate"}};
        // Each table gets a distinct date 1000 ms apart, so a bound taken from the wrong table is
        // caught.
        for (int i = 0; i < tables.length; i++) state.put(tables[i][0], String.valueOf(1700000000000L + i * 1000));
        User user = dao.getUserDao().load(userId);
        user.setLastSyncState(new Gson().toJson(state));
        dao.getUserDao().update(user);
        // The in-memory user is kept equal to the stored row.
        EasyDMApplication.getInstance().getDmUser().setLastSyncState(user.getLastSyncState());
        Remind remind = new Remind();
        remind.setRemindId("rd-1");
        remind.setUserId(userId);
        // An isSync of "0" marks a reminder that is already synced, and it is still expected in
        // syncList.
        remind.setIsSync("0");
        remind.setUpdateDate(new Date());
        dao.getRemindDao().insert(remind);

        SyncService.startSyncFromSavedState();
        runSync();

        for (int i = 0; i < tables.length; i++) {
            Map sent = json(TestServer.lastRequest(tables[i][1]).body);
            // 604800000 ms is 7 × 24 × 3600 × 1000, one week. For example, BLOOD_PRESSURE's
            // 1700000000000 must be sent as 1699395200000.
            assertEquals(tables[i][0], 1700000000000L + i * 1000 - 604800000L,
                    ((Number) sent.get(tables[i][2])).longValue());
        }
        List syncList = (List) json(TestServer.lastRequest("/hr/remind/sync").body).get("syncList");
        assertEquals("rd-1", ((Map) syncList.get(0)).get("remindId"));
    }

    /** Starts the service the way the system would and waits for SYNC_COMPLETE. */
    private void runSync() {
        // Skips other queued services until the SyncService start is found.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !SyncService.class.getName().equals(intent.getComponent().getClassName()));
        assertNotNull("SyncService not started", intent);
        Robolectric.buildService(SyncService.class, intent).create().startCommand(0, 1);
        // Waits up to 20 s of real time. The main looper is idled between checks so that work
        // queued on it runs.
        long end = System.currentTimeMillis() + 20000;
        while (!events.contains("SYNC_COMPLETE") && System.currentTimeMillis() < end) pump();
        assertTrue("SYNC_COMPLETE not posted", events.contains("SYNC_COMPLETE"));
    }

    private BloodSugar sugar(String id, String slot, String isSync) {
        BloodSugar s = new BloodSugar();
        s.setBloodSugarId(id);
        s.setUserId(userId);
        s.setMeasureDay("20260102");
        s.setMonitorTimeCode(slot);
        s.setMeasureValue("5.1");
        s.setIsDel("0");
        s.setIsSync(isSync);
        s.setCreateDate(new Date());
        s.setUpdateDate(new Date());
        return s;
    }

    private FoodRecord food(String id) {
        FoodRecord f = new FoodRecord();
        f.setFoodRecordId(id);
        f.setUserId(userId);
        // No file exists at this path, so the picture cannot be read.
        f.setPictureAndroidUrl("/no/such/" + id + ".jpg");
        f.setIsDel("0");
        f.setIsSync("1");
        f.setUpdateDate(new Date());
        return f;
    }

    /** Another device of the same account saves a row on the server. */
    private void post(String path, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        // Sent with the logged-in session's authorization, so the row belongs to the same account.
        c.setRequestProperty("Authorization", AppHelper.authorization);
        OutputStream out = c.getOutputStream();
        out.write(new Gson().toJson(body).getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Gson reads JSON numbers in an untyped Map as Double, which is why longs are read through
     * Number.longValue().
     */
    private static Map json(String s) {
        return new Gson().fromJson(s, Map.class);
    }

    private static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short real sleep lets background threads progress between idles.
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
    }
}
