/*
 * Counts walking steps from the device's step-counter sensor and adds each reading's increase to a
 * daily pedometer exercise row for the current user. Each sensor event compares the counter and
 * the clock with a baseline kept in the application singleton. It advances that baseline and hands
 * the step and minute deltas to a background task. That task derives distance and calories from
 * body metrics, edits today's row or builds a new one, posts an event when an exercise screen is
 * on top, and saves the row. The listener is registered in onCreate and removed in onDestroy.
 */
package com.fenbetor.easydm.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.ExerciseActivity;
import com.fenbetor.easydm.home.ExerciseRecordActivity;
import com.fenbetor.easydm.model.Exercise;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PedometerService extends Service implements SensorEventListener {

    private ExerciseDao exerciseDao;
    /**
     * Height and stride are in metres; stride is a fixed fraction of height that depends on sex,
     * and weight feeds the calorie formula.
     */
    private float height;
    private float weight;
    private float stride;
    private int addedSteps;
    /**
     * Minutes elapsed between the previous sensor reading and the latest one.
     */
    private float addedDuration;
    /**
     * Kilometres covered by the latest step delta, rewritten on every task run.
     */
    private float distance;
    private float calories;
    /**
     * The first eight characters of a formatted date form the yyyyMMdd day key used to find and
     * create today's row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private boolean hasTodayRecord;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerStepSensor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which registers
        // the sensor again through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mSensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A start step of -1 means no baseline yet, so the first reading only records the counter
        // and the time and adds nothing.
        if (EasyDMApplication.getInstance().getStartStep() == -1) {
            EasyDMApplication.getInstance().setStartStep((int) event.values[0]);
            EasyDMApplication.getInstance().setNowStepTime(System.currentTimeMillis());
            return;
        }
        // The sensor reports a running total, so the increase is the difference from the baseline:
        // a reading of 5230 after 5200 gives 30 steps.
        addedSteps = (int) event.values[0] - EasyDMApplication.getInstance().getStartStep();
        long nowTime = System.currentTimeMillis();
        // Converts milliseconds to minutes, so 90000 ms becomes 1.5.
        addedDuration = (nowTime - EasyDMApplication.getInstance().getNowStepTime()) / 1000.0F / 60.0F;
        // Copies are captured for the task because a later event may overwrite the fields before
        // this task runs.
        final int stepsDelta = addedSteps;
        final float durationDelta = addedDuration;
        // The baseline moves forward right away, so the next event measures only the steps taken
        // after this reading.
        EasyDMApplication.getInstance().setStartStep((int) event.values[0]);
        EasyDMApplication.getInstance().setNowStepTime(nowTime);
        // 更新运动数据
        TaskRunner.execute(new BackgroundTask<Exercise>() {
            @Override
            public Exercise doInBackground() throws Exception {
                // Events can queue several tasks that run at once; one at a time keeps the shared
                // distance, calories and today's row consistent.
                synchronized (PedometerService.this) {
                    // The DAO is fetched on first use, and loadTodayExercises below depends on it.
                    if (exerciseDao == null) {
                        exerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();
                    }

                    Date nowDate = new Date();
                    List<Exercise> exerciseList = loadTodayExercises(nowDate);

                    // 更新距离和消耗
                    loadBodyMetrics();
                    // The order matters: distance needs the stride loaded just above, and calories
                    // needs that distance.
                    updateDistance(stepsDelta);
                    updateCalories();

                    Exercise exercise;
                    if (exerciseList.size() > 0) {
                        hasTodayRecord = true;
                        exercise = exerciseList.get(0);
                        try {
                            // Stored totals are decimal strings; if one cannot be parsed, it is
                            // reset to "0" and this event's delta is dropped from that total.
                            exercise.setBurnCalories(new BigDecimal(exercise.getBurnCalories()).add(new BigDecimal(calories)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            exercise.setBurnCalories("0");
                        }
                        try {
                            exercise.setSportSteps(new BigDecimal(exercise.getSportSteps()).add(new BigDecimal(stepsDelta)).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            exercise.setSportSteps("0");
                        }
                        try {
                            exercise.setSportDistance(new BigDecimal(exercise.getSportDistance()).add(new BigDecimal(distance)).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            exercise.setSportDistance("0");
                        }
                        try {
                            // Duration is kept in minutes with three decimals.
                            exercise.setSportDuration(new BigDecimal(exercise.getSportDuration()).add(new BigDecimal(durationDelta)).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            exercise.setSportDuration("0");
                        }
                    } else {
                        // 计步
                        hasTodayRecord = false;
                        exercise = new Exercise();
                        exercise.setSportDate(dateFormat.format(nowDate));
                        exercise.setSportDay(dateFormat.format(nowDate).substring(0, 8));
                        exercise.setSportName(getString(R.string.today_pedometer));
                        exercise.setDataOriginCode("00"); // 数据来源：计步
                        exercise.setExerciseId(UUID.randomUUID().toString());
                        exercise.setSportId("#"); // 特殊运动标识：计步是#号记录
                        exercise.setSportType(0);
                        exercise.setSportTypeName(getString(R.string.pedometer));
                        exercise.setBurnCalories(new BigDecimal(calories).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        exercise.setSportSteps(stepsDelta + "");
                        exercise.setSportDistance(new BigDecimal(distance).setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                        exercise.setCreateDate(nowDate);
                        exercise.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
                        exercise.setIsDel("0");
                        // The baseline time was already set to this event's time, and the long
                        // division keeps only whole minutes.
                        exercise.setSportDuration(((System.currentTimeMillis() - EasyDMApplication.getInstance().getNowStepTime()) / 1000 / 60) + "");
                    }
                    exercise.setIsSync("1");
                    exercise.setUpdateDate(new Date());

                    BusEvent<Exercise> event = new BusEvent<Exercise>();
                    if (hasTodayRecord) {
                        event.setType("SPORT_EDIT");
                    } else {
                        event.setType("SPORT_ADD");
                    }
                    event.setData(exercise);
                    // The event is posted only when ExerciseActivity or ExerciseRecordActivity is
                    // on top, and it goes out before the row is saved.
                    if (EasyDMApplication.getTopActivity() != null) {
                        if (EasyDMApplication.getTopActivity() instanceof ExerciseActivity) {
                            EventBus.getDefault().post(event);
                        } else {
                            if (EasyDMApplication.getTopActivity() instanceof ExerciseRecordActivity) {
                                EventBus.getDefault().post(event);
                            }
                        }
                    }
                    // An existing row is updated in place, while a new row is written with
                    // insertOrReplace.
                    if (hasTodayRecord) {
                        exerciseDao.update(exercise);
                    } else {
                        exerciseDao.insertOrReplace(exercise);
                    }

                    return exercise;
                }
            }
        }, new TaskCallback<Exercise>() {
            @Override
            public void onSuccess(Exercise exercise) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Signed-out users get the male default height and weight. For signed-in users, a missing
     * value falls back to the male default when the sex code is empty or ends in "1", and to the
     * female default otherwise.
     */
    public void loadBodyMetrics() {
        if (!EasyDMApplication.getInstance().isLoggedIn()) {
            height = 1.671f;
            weight = 66.2f;
            stride = height * 0.415f;
        } else {
            // 获取身高,体重和计算步幅
            String sex = EasyDMApplication.getInstance().getDmUser().getSexCode();
            // 性别为空或男性取男性的值,否则取女性的值
            if (EasyDMApplication.getInstance().getDmUser().getOriginHeight() == null) {
                if (TextUtils.isEmpty(sex) || sex.endsWith("1")) {
                    height = 1.671f;
                } else {
                    height = 1.558f;
                }
            } else {
                // Height is stored in centimetres and truncated to an int first, so 172.6 becomes
                // 1.72 m.
                height = EasyDMApplication.getInstance().getDmUser().getOriginHeight().intValue() / 100.0f;
            }
            // 体重和身高一样处理
            if (EasyDMApplication.getInstance().getDmUser().getOriginWeight() == null) {
                if (TextUtils.isEmpty(sex) || sex.endsWith("1")) {
                    weight = 66.2f;
                } else {
                    weight = 57.3f;
                }
            } else {
                // Weight is truncated to whole units, so 70.8 becomes 70.
                weight = EasyDMApplication.getInstance().getDmUser().getOriginWeight().intValue();
            }

            if (TextUtils.isEmpty(sex) || sex.endsWith("1")) {
                stride = height * 0.415f;
            } else {
                stride = height * 0.412f;
            }
        }
    }

    public void updateDistance(int addSteps) {
        // Metres divided by 1000 gives kilometres: a stride of 1.671 × 0.415 ≈ 0.6935 m over 1000
        // steps gives about 0.6935 km.
        distance = (stride * addSteps) / 1000;
    }

    public void updateCalories() {
        // 体重 * 距离 * 1.036
        calories = weight * distance * 1.036f;
    }

    /**
     * Requires exerciseDao to be set, and matches rows by user id, type 0 (pedometer) and the
     * yyyyMMdd day key of the given date.
     */
    public List<Exercise> loadTodayExercises(Date date) {
        QueryBuilder<Exercise> queryBuilder = exerciseDao.queryBuilder();
        queryBuilder.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                new WhereCondition[]{ExerciseDao.Properties.SportType.eq(0),
                ExerciseDao.Properties.SportDay.eq(dateFormat.format(date).substring(0, 8))});
        return queryBuilder.list();
    }

    private void registerStepSensor() {
        SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        try {
            // Removing this listener first keeps a repeated registration from adding a second
            // subscription.
            mSensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Sensor mStep = null;
        // 设备支持计步传感器时注册监听
        if (mSensorManager.getSensorList(Sensor.TYPE_STEP_COUNTER).size() >= 1) {
            mStep = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            mSensorManager.registerListener(this, mStep, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
