/*
 * Drives a daily step screen: today's steps, distance and calories, a ring that fills toward a
 * 10000-step goal, and a seven-day bar chart of steps. onCreate binds the views and starts the
 * pedometer service if it is not running. It then loads today's record and the week's records on
 * background tasks, whose callbacks fill the text, the ring and the chart. The bars live in three
 * parallel member lists, so refreshTodayBar can replace the last one when an add or edit event
 * arrives over EventBus. latestExercise is the shared record for today that the text, the ring and
 * today's bar all read, and today's record is pushed to the server when the screen opens and again
 * when it is destroyed.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.AppUtils;
import com.fenbetor.android.utils.DensityUtil2;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.RecordSync;
import com.fenbetor.easydm.dao.ExerciseDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.Exercise;
import com.fenbetor.easydm.service.PedometerService;
import com.fenbetor.easydm.trend.TrendMarkerView;
import com.fenbetor.easydm.widget.CircularProgressDrawable2;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExerciseActivity extends BaseActivity {

    @InjectView(R.id.title_sport)
    TitleBarView mTitleSport;

    @InjectView(R.id.iv_progress)
    ImageView mIvProgress;

    @InjectView(R.id.tv_steps)
    TextView mTvSteps;

    @InjectView(R.id.tv_miles)
    TextView mTvMiles;

    @InjectView(R.id.tv_calories)
    TextView mTvCalories;

    @InjectView(R.id.rlyt_pedometer)
    RelativeLayout mRlytPedometer;

    @InjectView(R.id.iv_goal_completion)
    ImageView mIvGoalCompletion;

    @InjectView(R.id.tv_goal_steps)
    TextView mTvGoalSteps;

    @InjectView(R.id.chart_step)
    BarChart mChartStep;

    /**
     * One Bundle is reused for every launch of the add screen; OnAddExerciseClick overwrites its
     * OPERATION key each time.
     */
    private Bundle operationExtras;

    private CircularProgressDrawable2 progressDrawable;
    private ExerciseDao exerciseDao;

    /**
     * Today's step record. It stays null until loadTodayProgress finds one or an add or edit event
     * supplies one, and the stats text, the ring and the last chart bar are all drawn from it.
     */
    private Exercise latestExercise;

    private List<Exercise> exercises;

    /**
     * 坐标轴文字大小
     */
    private float axisTextSize;

    /**
     * todayDay is computed once, when the activity is constructed, and queryTodayExercises filters
     * on that value.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private String todayDay = dayFormat.format(new Date());

    /**
     * Parallel lists indexed by day, oldest first, with index 6 for today: entry i, label i and
     * color i describe the same bar. loadChartData appends to them and refreshTodayBar replaces
     * index 6.
     */
    private List<BarEntry> barEntries = new ArrayList<>();
    private List<String> xLabels = new ArrayList<>();
    private List<Integer> barColors = new ArrayList<>();


    /**
     * 86,400,000 ms, which fits in an int before it is widened to long. weekStartDay is six days
     * before now, so together with today the window covers seven days. As a fixed-width yyyyMMdd
     * string, it compares correctly under the string ge filter.
     */
    private long oneDayMillis = 1000 * 60 * 60 * 24;
    final String weekStartDay = new SimpleDateFormat("yyyyMMdd")
            .format(System.currentTimeMillis()-oneDayMillis*6).toString();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        // Must run after setContentView and before any injected field is used below.
        ButterKnife.inject(this);

        //判断计步器服务是否已经开启
        if (!AppUtils.isServiceRunning(this, "com.fenbetor.easydm.service.PedometerService")) {
            Intent iService = new Intent(this, PedometerService.class);
            startService(iService);
        }

        axisTextSize = DensityUtil2.pxToSp(getResources(), (int) getResources().getDimension(R.dimen.chat_axis_textsize));

        operationExtras = new Bundle();

        exerciseDao = DatabaseHelper.getInstance().getDaoSession().getExerciseDao();

        // This is the same fixed 10000 used for the ring fraction and for the completion check.
        mTvGoalSteps.setText(String.format(getString(R.string.goal_steps), 10000));

        //初始化圆环进度
        initProgress();
        // 加载今日进度
        loadTodayProgress();

        // Registers the activity so onEventMainThread receives add and edit events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        uploadUnsyncedExercise();

        loadChartData();
    }

    public void loadChartData() {
        AsyncTask task = TaskRunner.execute(new BackgroundTask(){
            @Override
            public Object doInBackground()
                    throws Exception {
                return loadWeekExercises();
            }
            public List<Exercise> loadWeekExercises() throws Exception {

                exercises = queryWeekExercises();

                return exercises;

            }
        }, new TaskCallback<List<Exercise>> (){

            @Override
            public void onSuccess(List<Exercise> result) {

                // Reads exactly indexes 0 to 6. queryWeekExercises pads the list to seven only
                // when it found fewer, so any records beyond index 6 are not drawn.
                for (int i = 0; i < 7; i++) {

                    Exercise exercise = result.get(i);

                    String sportDay = exercise.getSportDay();

                    StringBuffer sb = new StringBuffer();
                    // Builds an M.d label from the yyyyMMdd day. parseInt drops leading zeros, so
                    // month "03" and day "05" give "3.5".
                    sb.append(Integer.parseInt(sportDay.substring(4, 6))).append(".")
                            .append(Integer.parseInt(sportDay.substring(6)));
                    xLabels.add(sb.toString());

                    // The step string must be numeric, or parseInt throws NumberFormatException
                    // before the chart is set. The record is attached as entry data so it travels
                    // with the bar.
                    BarEntry entry = new BarEntry(Integer.parseInt(exercise.getSportSteps()), i);
                    entry.setData(exercise);
                    barEntries.add(entry);

                    barColors.add(colorForExercise(exercise));

                }
                BarDataSet dataSet = new BarDataSet(barEntries, "");
                dataSet.setColors(barColors);
                dataSet.setDrawValues(false);//不显示柱状条上的数值
                dataSet.setBarSpacePercent(60f);//设置条状Entry之间的空隙
                BarData data = new BarData(xLabels, dataSet);
                //bar chart
                mChartStep.setDragEnabled(true);
                mChartStep.setTouchEnabled(true);
                mChartStep.setDescription("");
                mChartStep.setNoDataText("");
                mChartStep.setNoDataTextDescription("");
                mChartStep.setPinchZoom(false);
                mChartStep.setDrawGridBackground(false);
                mChartStep.setScaleEnabled(false);
                mChartStep.setDoubleTapToZoomEnabled(false);

                // Shows a popup, built from the given layout, for the bar the user touches.
                TrendMarkerView mv = new TrendMarkerView (ExerciseActivity.this, R.layout.bar_chart_marker_view_exercise);
                mChartStep.setMarkerView(mv);

                // X axis
                XAxis xAxis = mChartStep.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(false);
                xAxis.setSpaceBetweenLabels(0); // 确保轴标签全部显示
                xAxis.setDrawLabels(true);
                xAxis.setTextColor(getResources().getColor(R.color.text_gray));

                // left axis
                YAxis leftAxis = mChartStep.getAxisLeft();
                // The axis top is derived from the tallest bar; for example, a tallest bar of 4200
                // steps gives 8400.
                leftAxis.setAxisMaxValue(computeAxisMax(dataSet.getYMax()));
                leftAxis.setStartAtZero(true);
                leftAxis.setLabelCount(3);
                leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                leftAxis.setTextColor(getResources().getColor(R.color.text_gray));
                //设置Y轴标签格式，以千步(k)为单位
                leftAxis.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Scales to thousands with one decimal, rounded half-up, then drops a
                        // trailing ".0". So 2500 gives "2.5k", 3000 gives "3.0" and then "3k", and
                        // 0 gives "0k".
                        String valueStr = new BigDecimal(value/1000).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                        if('0' == valueStr.charAt(valueStr.length()-1)){
                            return valueStr.substring(0, valueStr.length() -2)+"k";
                        }else{
                            return valueStr+"k";
                        }
                    }
                });
                YAxis rightAxis = mChartStep.getAxisRight();
                rightAxis.setEnabled(false);

                // bar chart legend
                Legend legend = mChartStep.getLegend();
                legend.setEnabled(false);

                mChartStep.setData(data);
                mChartStep.invalidate();
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

        addTask(task);
    }

    /**
     * 计算y轴最大值：最小为300；最大值小于10000时取其2倍与10000中的较小者；
     * 否则为最大值加1000
     * @param yMaxValue  数据中的最大值
     * @return y轴最大值
     */
    public float computeAxisMax(float yMaxValue) {
        // Worked cases: 100 doubles to 200, which is under 300, so the result is 300; 2000 gives
        // 4000; 6000 doubles past 10000, so the result is 10000; 12000 gives 13000.
        if((yMaxValue * 2) < 300){
            return 300;
        }
        if(yMaxValue < 10000){
            if((yMaxValue * 2) < 10000){
                return yMaxValue * 2;
            }else {
                return (float) 10000;
            }

        }else{
            return yMaxValue + 1000;
        }
    }

    public void refreshTodayBar() {
        // Needs the seven lists already filled, with index 6 as today. With fewer entries,
        // remove(6) throws IndexOutOfBoundsException, which the catch in onEventMainThread
        // absorbs. Removing and then appending keeps the new entry last, at x index 6.
        barEntries.remove(6);
        BarEntry entry = new BarEntry(Integer.parseInt(latestExercise.getSportSteps()), 6);
        entry.setData(latestExercise);
        barEntries.add(entry);
        barColors.remove(6);
        barColors.add(colorForExercise(latestExercise));
        // A new data set is built from the updated lists, and the axis max is recomputed because
        // today's bar may now be the tallest.
        BarDataSet dataSet = new BarDataSet(barEntries, "");
        dataSet.setColors(barColors);
        dataSet.setBarSpacePercent(60f);//设置条状Entry之间的空隙
        dataSet.setDrawValues(false);//不显示柱状条上的数值
        BarData data = new BarData(xLabels, dataSet);
        // left axis
        YAxis leftAxis = mChartStep.getAxisLeft();
        leftAxis.setAxisMaxValue(computeAxisMax(dataSet.getYMax()));
        mChartStep.setData(data);
        mChartStep.invalidate();
    }

    public Integer colorForExercise(Exercise exercise) {
        Integer color;

        // Zero is matched as text before parsing, so placeholder days from insertEmptyExercise
        // draw an invisible bar. Any other non-numeric value throws when parsed below.
        if("0".equals(exercise.getSportSteps())){
            color = getResources().getColor(R.color.transparent);
        }else{
            int step = Integer.parseInt(exercise.getSportSteps());
            // Bands: below 3000 is light blue, 3000 to 5999 is ocean blue, and 6000 and above is
            // orange.
            if(step < 3000){
                //少于三千是浅蓝色
                color = getResources().getColor(R.color.light_blue);
            }else if(step < 6000){
                //少于6000深蓝色
                color = getResources().getColor(R.color.blue_ocean);
            }else{
                //不少于6000橙色
                color = getResources().getColor(R.color.orange);
            }
        }
        return color;
    }

    // 查询最近一周的数据，缺少的日期补上0步的记录
    public List<Exercise> queryWeekExercises(){

        QueryBuilder<Exercise> qb = exerciseDao.queryBuilder();
        // Returns only this user's undeleted step records (SportId "#") from weekStartDay on,
        // oldest first. The gap filling below relies on that order.
        qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                ExerciseDao.Properties.IsDel.eq("0"),
                ExerciseDao.Properties.SportId.eq("#"),
                ExerciseDao.Properties.SportDay.ge(weekStartDay));
        qb.orderAsc(ExerciseDao.Properties.SportDay);
        List<Exercise> list = new ArrayList<Exercise>();
        list.addAll( qb.list());
        //不足7天时补齐缺少的日期
       if(list.size() < 7){
            for(int i = 0; i < 7; i++){
                // The expected day for slot i runs from six days ago at i = 0 to today at i = 6.
                String day = dayFormat.format(new Date().getTime() - (6 - i)* oneDayMillis);
                // A placeholder goes in at i whenever the slot is past the end or holds a
                // different day, which shifts later records right. With records only for slots 1
                // and 4: i=0 inserts, i=1 matches, i=2 and i=3 insert, i=4 matches, and i=5 and
                // i=6 append, giving seven.
                if(i >= list.size()){
                    insertEmptyExercise(list, i, day);
                }else{
                    Exercise exercise = list.get(i);
                    if(!exercise.getSportDay().equals(day)){
                        insertEmptyExercise(list, i, day);
                    }
                }
            }
        }

        return list;
    }

    public void insertEmptyExercise(List<Exercise> list, int i, String day){
        // The placeholder is only added to the list, never saved. It carries just the day and "0"
        // steps, which colorForExercise draws as transparent.
        Exercise tempExercise = new Exercise();
        tempExercise.setSportDay(day);
        tempExercise.setSportSteps("0");
        list.add(i,tempExercise);
    }

    /**
     * 初始化圆形进度
     */
    public void initProgress() {
        // The drawable is kept in a field so animateProgress can drive its progress property.
        progressDrawable = new CircularProgressDrawable2.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.grid_12))
                .setRingColor2(getResources().getColor(R.color.bg_orange)).build();

        mIvProgress.setImageDrawable(progressDrawable);
    }

    /**
     * 加载今日进度
     */
    private void loadTodayProgress() {
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground()
                    throws Exception {
                return loadLatestExercise();
            }

            public Exercise loadLatestExercise() throws Exception {
                // Takes the first of today's records. If there are none, latestExercise keeps its
                // previous value, which is null on the first load.
                List<Exercise> stepExercises = queryTodayExercises();
                if(stepExercises.size() > 0){
                    latestExercise =  stepExercises.get(0);
                }
                return latestExercise;
            }
        }, new TaskCallback<Exercise>() {
            @Override
            public void onSuccess(Exercise result) {
                updateStatsText();
                try{
                    // Above 10000 steps the ring is skipped and the completion image shows at
                    // once. Otherwise the ring fills to steps/10000: 2500 steps gives 0.25, and
                    // exactly 10000 reaches 1.0, so onAnimationEnd shows completion.
                    if (latestExercise != null)
                        if (Integer.parseInt(latestExercise.getSportSteps()) > 10000) {
                            showGoalCompleted();
                        } else {
                            animateProgress(0, Integer.parseInt(latestExercise.getSportSteps())*1f /10000);
                        }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e) {
            }
        });

        // Set immediately rather than after the task, so the title's right text opens the record
        // list even before today's data loads.
        mTitleSport.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ExerciseActivity.this, ExerciseRecordActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @OnClick(R.id.btn_exercise_add)
    public void OnAddExerciseClick(View v){

        Intent intent = new Intent(ExerciseActivity.this, ExerciseAddActivity.class);
        operationExtras.putString("OPERATION", "add");
        intent.putExtras(operationExtras);
        startActivity(intent);
    }

    /**
     * 刷新运动
     *
     * @param event
     */
    public void onEventMainThread(BusEvent event) {

        // Only step records (SportId "#") from add or edit events move the ring and today's bar;
        // other sports are ignored.
        if (event.getType().equals("SPORT_ADD")
                || event.getType().equals("SPORT_EDIT")) {


            Exercise mExercise = (Exercise) event.getData();
            if ("#".equals(mExercise.getSportId())) {
                try{
                    //更新progress
                    if (latestExercise != null) {
                        // Animates from the old fraction to the new one: 4000 to 6000 steps runs
                        // from 0.4 to 0.6. With no prior record, the ring starts from empty.
                        animateProgress(Integer.parseInt(latestExercise.getSportSteps()) * 1f / 10000,
                                Integer.parseInt(mExercise.getSportSteps()) * 1f / 10000);
                    } else {
                        animateProgress(0, Integer.parseInt(mExercise.getSportSteps()) * 1f / 10000);
                    }
                    // Replaced before updateStatsText and refreshTodayBar run, because both read
                    // this field.
                    latestExercise = mExercise;
                    updateStatsText();
                    refreshTodayBar();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 更新文本状态
     */
    public void updateStatsText() {
        if (latestExercise != null) {
            if (TextUtils.isEmpty(latestExercise.getSportSteps())) {
                mTvSteps.setText("0");
            } else {
                mTvSteps.setText(latestExercise.getSportSteps());
            }

            try {
                // Distance is parsed as a decimal and rounded half-up to two places, so "1.235"
                // shows 1.24. A null or non-numeric value lands in the catch and shows 0.
                BigDecimal milesBigDecimal = new BigDecimal(latestExercise.getSportDistance());
                mTvMiles.setText(String.format(
                        getString(R.string.steps_miles), milesBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)));
            } catch (Exception e) {
                mTvMiles.setText(String.format(
                        getString(R.string.steps_miles), "0"));
            }
            try {
                // Calories are truncated, not rounded, so "123.9" shows 123; a missing or
                // non-numeric value falls back to 0.
                mTvCalories.setText(String.format(
                        getString(R.string.steps_calories), (int)Float.parseFloat(latestExercise.getBurnCalories())));
            } catch (Exception e) {
                e.printStackTrace();
                mTvCalories.setText(String.format(
                        getString(R.string.steps_calories), 0 ));
            }


        }else{
            mTvSteps.setText("0");
            mTvMiles.setText(String.format(
                    getString(R.string.steps_miles), "0"));
            mTvCalories.setText(String.format(
                    getString(R.string.steps_calories), 0));
        }
    }

    /**
     * 圆环进度动画
     *
     * @param beginProgress
     * @param endProgress
     */
    public void animateProgress(float beginProgress, float endProgress) {
        AnimatorSet animation = new AnimatorSet();
        // Drives the drawable's progress property by reflection, so the drawable needs a float
        // setter for progress. Values are fractions of the goal, where 1 means full.
        ObjectAnimator progressAnimation = ObjectAnimator
                .ofFloat(progressDrawable, "progress",
                        new float[]{beginProgress, endProgress});
        progressAnimation.setDuration(1000L);
        progressAnimation
                .setInterpolator(new AccelerateDecelerateInterpolator());
        animation.play(progressAnimation);

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The ring is swapped for the completion image only after the fill animation
                // finishes.
                if (endProgress >= 1) {
                    showGoalCompleted();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation.start();
    }

    /**
     * 显示完成目标的进度
     */
    public void showGoalCompleted() {
        // No code in this class makes these views visible again.
        mRlytPedometer.setVisibility(View.GONE);
        mIvProgress.setVisibility(View.GONE);
        mIvGoalCompletion.setVisibility(View.VISIBLE);
    }

    public List<Exercise> queryTodayExercises(){

        QueryBuilder<Exercise> qb = exerciseDao.queryBuilder();
        // Unlike the week query, this one matches SportType 0 for todayDay, with no IsDel or
        // SportId filter; the caller takes the first result.
        qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                ExerciseDao.Properties.SportType.eq(0),
                ExerciseDao.Properties.SportDay.eq(todayDay));
        return qb.list();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops event delivery to the destroyed activity; the final upload then runs on its own
        // thread.
        EventBus.getDefault().unregister(this);
        uploadUnsyncedExercise();
    }

    public void uploadUnsyncedExercise(){
        // Skipped when the user is not logged in. The query uses a freshly formatted date rather
        // than todayDay, and only the first of today's step records is sent. The listener ignores
        // both success and failure, so nothing here marks the record as sent.
        if(EasyDMApplication.getInstance().isLoggedIn()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    QueryBuilder<Exercise> qb = DatabaseHelper.getInstance().getDaoSession().getExerciseDao().queryBuilder();
                    qb.where(ExerciseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                            ExerciseDao.Properties.SportType.eq(0),
                            ExerciseDao.Properties.SportDay.eq(new SimpleDateFormat("yyyyMMdd").format(new Date())));
                    List<Exercise> exerciseList =  qb.list();
                    if(exerciseList.size() > 0){
                        RecordSync.updateExercise(exerciseList.get(0), new BaseResponseListener<Object>(){
                            @Override
                            public void onSuccess(ResponseEntity response) {

                            }
                            @Override
                            public void onFailure(VolleyError error) {

                            }
                        });
                    }
                }
            }).start();
        }
    }
}
