package com.fenbetor.easydm.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.TestSupport;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.model.Exercise;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;

import server.TestServer;

/** Step-counter events become the day's pedometer Exercise row. */
@RunWith(RobolectricTestRunner.class)
public class PedometerServiceTest {

    /** The application's start-up requests go to the loopback stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void stepsGoIntoTodaysPedometerRow() throws Exception {
        EasyDMApplication.getInstance().autoLogin();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadow.addSensor(counter);
        // The sensor was added before the service starts, so the listener the service registers
        // has a step counter to attach to.
        Robolectric.buildService(PedometerService.class).create().startCommand(0, 1);

        // The counter reports a running total, not a delta. The first event sets the base, so 5000
        // then 5120 gives 120 steps.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5120}).build());
        ExerciseDao dao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
        // The row is written off the test thread, so the test waits for it to appear.
        TestSupport.waitFor(() -> !dao.loadAll().isEmpty());
        List<Exercise> rows = dao.loadAll();
        assertEquals(1, rows.size());
        assertEquals("#", rows.get(0).getSportId());
        assertEquals("120", rows.get(0).getSportSteps());
        // An isSync of "1" leaves the row pending upload; after an upload, sync sets it to "0".
        assertEquals("1", rows.get(0).getIsSync());
    }

    /** Events that come faster than the row is written (the database is busy meanwhile) each add their own steps to one row. */
    @Test
    public void burstOfStepEventsCountsEveryStep() {
        EasyDMApplication.getInstance().autoLogin();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadow.addSensor(counter);
        Robolectric.buildService(PedometerService.class).create().startCommand(0, 1);

        SQLiteDatabase db = DatabaseHelper.getInstance().getDaoSession().getDatabase();
        // Nothing is written inside this transaction. It only keeps the database busy, and
        // endTransaction without setTransactionSuccessful rolls it back.
        db.beginTransaction();
        for (float total : new float[]{5000, 5120, 5200, 5230}) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }
        db.endTransaction();
        ExerciseDao dao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
        // The expected total is 5230 − 5000 = 230, which is 120 + 80 + 30. A lost delta would
        // leave the row short, and a second row fails the size check.
        TestSupport.waitFor(() -> !dao.loadAll().isEmpty() && "230".equals(dao.loadAll().get(0).getSportSteps()));
        assertEquals(1, dao.loadAll().size());
    }
}
