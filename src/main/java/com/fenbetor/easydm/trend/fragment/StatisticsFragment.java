/*
 * Shows blood-glucose statistics for the last week, month or three months: a pie chart of counts
 * in four bands, per-band counts and percentages, a value for each measuring slot, and the goal
 * thresholds. The views are bound when the layout is created, and setup runs once, either then or
 * on the first onVisible after it. After setup, checking a period button works out a start date,
 * builds a query and runs it off the main thread, then fills the views from the result on the main
 * thread. Bus events about records, login or goals reload whichever period is checked. The goal
 * row opens the goal screen, or the login screen when nobody is logged in.
 */
package com.fenbetor.easydm.trend.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.widget.segmented.SegmentedGroup;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.profile.CureGoalActivity;
import com.fenbetor.easydm.profile.LoginActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class StatisticsFragment extends BaseFragment {

    private View rootView;

    /**
     * One Calendar is shared by all period switches; each case resets it to now before going back
     * a week or months, so an earlier switch does not shift the next start date.
     */
    private Calendar calendar;

    /**
     * The count views show how many readings fell in each of the four bands, cursor columns 1 to
     * 4. The percent views show each band's share of the sum of those four columns.
     */
    @InjectView(R.id.tv_higher)         TextView mTvHigher;
    @InjectView(R.id.tv_high)           TextView mTvHigh;
    @InjectView(R.id.tv_normal)         TextView mTvNormal;
    @InjectView(R.id.tv_low)            TextView mTvLow;
    @InjectView(R.id.tv_higher_precent) TextView mTvHigherPrecent;
    @InjectView(R.id.tv_high_precent)   TextView mTvHighPrecent;
    @InjectView(R.id.tv_normal_precent) TextView mTvNormalPrecent;
    @InjectView(R.id.tv_low_precent)    TextView mTvLowPrecent;

    /**
     * These slot views each show one float from cursor columns 5 to 15, in declaration order,
     * rounded to one decimal place and coloured by range.
     */
    @InjectView(R.id.tv_prebreakfast)   TextView mTvPrebreakfast;
    @InjectView(R.id.tv_afterbreakfast) TextView mTvAfterbreakfast;
    @InjectView(R.id.tv_prelunch)       TextView mTvPrelunch;
    @InjectView(R.id.tv_afterlunch)     TextView mTvAfterlunch;
    @InjectView(R.id.tv_predinner)      TextView mTvPredinner;
    @InjectView(R.id.tv_afterdinner)    TextView mTvAfterdinner;
    @InjectView(R.id.tv_bedtime)        TextView mTvBedtime;
    @InjectView(R.id.tv_daybreak)       TextView mTvDaybreak;
    @InjectView(R.id.tv_random)         TextView mTvRandom;
    @InjectView(R.id.tv_maxvalue)       TextView mTvMaxvalue;
    @InjectView(R.id.tv_minvalue)       TextView mTvMinvalue;

    /**
     * The goal views are filled from static threshold values by showGoals, not from the query.
     */
    @InjectView(R.id.tv_goal_lower_one) TextView mTvGoalLowerOne;
    @InjectView(R.id.tv_goal_lower_two) TextView mTvGoalLowerTwo;
    @InjectView(R.id.tv_goal_pre_meal)  TextView mTvGoalPreMeal;
    @InjectView(R.id.tv_goal_after_meal) TextView mTvGoalAfterMeal;

    @InjectView(R.id.pchart_statistics) PieChart mChart;
    @InjectView(R.id.segmented_statistics_period) SegmentedGroup mSegmentedStatisticsPeriod;

    private Cursor cursor;
    /**
     * Read by the UI callback. Each load fills its own map in the background and the callback
     * copies it in here, so a later load cannot clear it while a callback reads it.
     */
    private HashMap<String, Float> values = new HashMap();
    /**
     * The start date goes into the query in this eight-digit year, month, day form. The pattern
     * has no locale argument, so digits follow the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Set at the end of initStatistics. It keeps onVisible from installing the period listener and
     * reloading a second time. It also keeps bus events from touching the views before the
     * listener and first load exist.
     */
    private boolean initialized = false;

    @InjectView(R.id.rb_month) RadioButton mRbMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_statistics, container, false);

        // Registration here pairs with unregistering in onDestroyView, so the fragment only
        // receives bus events while it has a view.
        EventBus.getDefault().register(this);

        // Binding must happen before initStatistics, which writes to the bound views straight
        // away.
        ButterKnife.inject(this, rootView);
        calendar = Calendar.getInstance(Locale.getDefault());

        /**
         * 假如该Fragment当前可见则直接初始化统计数据
         */
        if (userVisible) {
            initStatistics();
        }
        // Set only after the views are bound, so an onVisible that arrives during view creation
        // does not start setup on null fields.
        viewCreated = true;
        return rootView;
    }

    private boolean viewCreated = false;

    @Override
    public void onVisible() {
        super.onVisible();

        // Between them, this check and the userVisible branch in onCreateView run setup once: the
        // first when the view exists before the fragment becomes visible, the second when it is
        // already visible at creation.
        if (!initialized && viewCreated) {
            initStatistics();
        }
    }

    /**
     * The order matters. The listener has to be attached before the month button is checked,
     * because checking it is what triggers the first loadForPeriod; checking first would change
     * the selection with nothing listening.
     */
    public void initStatistics() {

        showGoals();

        mSegmentedStatisticsPeriod
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        loadForPeriod(checkedId);
                    }
                });

        // Selecting the month period makes the default load cover the last month, through the
        // listener just installed.
        mRbMonth.setChecked(true);

        initialized = true;
    }

    /**
     * The first two views both receive the low threshold, the pre-meal view the fasting threshold,
     * and the after-meal view the random threshold. It is also called again on each relevant bus
     * event, so a goal change shows up without recreating the view.
     */
    private void showGoals() {
        mTvGoalLowerOne.setText(String.valueOf(HealthThresholds.bloodGlucoseLow));
        mTvGoalLowerTwo.setText(String.valueOf(HealthThresholds.bloodGlucoseLow));
        mTvGoalPreMeal.setText(String.valueOf(HealthThresholds.fastingGlucoseDiabetes));
        mTvGoalAfterMeal.setText(String.valueOf(HealthThresholds.randomGlucoseDiabetes));
    }

    /**
     * Maps the checked button id to a start date: seven days back for the week button, one or
     * three months back for the others. Calendar.add clamps the day of month, so going one month
     * back from the 31st of a month lands on the last day of a shorter month. An id matching no
     * case, such as the -1 a group reports when nothing is checked, loads nothing.
     */
    private void loadForPeriod(int checkedId) {

        String startDate;
        String sql;

        switch (checkedId) {
            case R.id.rb_week:
                // Each case starts from the current time, not from the previous start date, so
                // repeated selections give the same window.
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                startDate = dateFormat.format(calendar.getTime());
                sql = HealthIndicators.buildSugarStatsSql(startDate);
                loadStatistics(sql);
                break;
            case R.id.rb_month:
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -1);
                startDate = dateFormat.format(calendar.getTime());
                sql = HealthIndicators.buildSugarStatsSql(startDate);
                loadStatistics(sql);
                break;
            case R.id.rb_three_month:
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -3);
                startDate = dateFormat.format(calendar.getTime());
                sql = HealthIndicators.buildSugarStatsSql(startDate);
                loadStatistics(sql);
                break;
        }

    }

    /**
     * The query runs on a background thread via TaskRunner, and the result map is handed to
     * onSuccess on the callback side. Each call builds its own map, so overlapping loads do not
     * share state until a callback copies its result into values.
     */
    private void loadStatistics(final String sql) {

        TaskRunner.execute(new BackgroundTask<HashMap<String, Float>>() {

            @Override
            public HashMap<String, Float> doInBackground() throws Exception {
                HashMap<String, Float> loaded = new HashMap();

                // The same shared database helper serves every load. The query text comes from
                // buildSugarStatsSql and is passed with no bound arguments.
                Cursor cursor = DatabaseHelper.getInstance()
                        .getWritableDatabase().rawQuery(sql, null);

                // Each row overwrites the same sixteen keys, so if several rows come back only the
                // last one's values remain. If no rows come back the map stays empty, and the
                // callback then leaves the views as they were.
                if (cursor.moveToFirst()) {
                    do {
                        loaded.put("total", cursor.getFloat(0));
                        loaded.put("higher", cursor.getFloat(1));
                        loaded.put("high", cursor.getFloat(2));
                        loaded.put("normal", cursor.getFloat(3));
                        loaded.put("low", cursor.getFloat(4));
                        loaded.put("prebreakfast", cursor.getFloat(5));
                        loaded.put("afterbreakfast", cursor.getFloat(6));
                        loaded.put("prelunch", cursor.getFloat(7));
                        loaded.put("afterlunch", cursor.getFloat(8));
                        loaded.put("predinner", cursor.getFloat(9));
                        loaded.put("afterdinner", cursor.getFloat(10));
                        loaded.put("bedtime", cursor.getFloat(11));
                        loaded.put("daybreak", cursor.getFloat(12));
                        loaded.put("random", cursor.getFloat(13));
                        loaded.put("maxvalue", cursor.getFloat(14));
                        loaded.put("minvalue", cursor.getFloat(15));
                    } while (cursor.moveToNext());
                }

                // The cursor is closed before the map is returned; if getFloat throws, control
                // leaves before this line and the failure goes to onFailure.
                cursor.close();

                return loaded;
            }
        }, new TaskCallback<HashMap<String, Float>>() {
            @Override
            public void onSuccess(HashMap<String, Float> result) {
                // the user may have left the screen before the query finished
                if (!isAdded()) {
                    return;
                }
                values.clear();
                values.putAll(result);

                // Reads the shared field rather than result; it now holds the same entries. A null
                // column reads as 0 through getFloat.
                if (values.size() > 0) {

                    ArrayList<String> compositions = new ArrayList();
                    compositions.add("高");
                    compositions.add("偏高");
                    compositions.add("正常");
                    compositions.add("低");

                    ArrayList<Entry> entries = new ArrayList();
                    // When all four band counts are zero the real values would give an empty pie
                    // and a division by zero for the percentages. A single slice of 1 at index 2,
                    // which gets the third colour, is drawn instead, and every percentage shows as
                    // zero.
                    if (values.get("higher").floatValue() == 0 && values.get("high").floatValue() == 0
                            && values.get("normal").floatValue() == 0 && values.get("low").floatValue() == 0) {
                        entries.add(new Entry(0, 0));
                        entries.add(new Entry(0, 1));
                        entries.add(new Entry(1, 2));
                        entries.add(new Entry(0, 3));

                        mTvHigherPrecent.setText("00.0%");
                        mTvHighPrecent.setText("00.0%");
                        mTvNormalPrecent.setText("00.0%");
                        mTvLowPrecent.setText("00.0%");
                    } else {
                        // The x index of each entry fixes its position, so the slices, the labels
                        // list and the colors array must stay in the same order.
                        entries.add(new Entry(values.get("higher").floatValue(), 0));
                        entries.add(new Entry(values.get("high").floatValue(), 1));
                        entries.add(new Entry(values.get("normal").floatValue(), 2));
                        entries.add(new Entry(values.get("low").floatValue(), 3));

                        // Percentages are taken against the sum of the four band counts, not the
                        // total in column 0. For example, counts 2, 3, 14 and 1 give a sum of 20,
                        // and 2 * 100 / 20 becomes 10.0%, then 15.0%, 70.0% and 5.0%, each rounded
                        // half up to one decimal place.
                        Float totalCout = values.get("higher") + values.get("high") + values.get("normal") + values.get("low");

                        mTvHigherPrecent.setText(new BigDecimal(values.get("higher") * 100 / totalCout).setScale(1, RoundingMode.HALF_UP) + "%");
                        mTvHighPrecent.setText(new BigDecimal(values.get("high") * 100 / totalCout).setScale(1, RoundingMode.HALF_UP) + "%");
                        mTvNormalPrecent.setText(new BigDecimal(values.get("normal") * 100 / totalCout).setScale(1, RoundingMode.HALF_UP) + "%");
                        mTvLowPrecent.setText(new BigDecimal(values.get("low") * 100 / totalCout).setScale(1, RoundingMode.HALF_UP) + "%");
                    }

                    PieDataSet dataSet = new PieDataSet(entries, "");
                    dataSet.setSliceSpace(1f);

                    // The four colours line up with entry indexes 0 to 3, so the third slice, used
                    // alone for the all-zero case, takes the third colour.
                    int[] colors = new int[]{
                            getResources().getColor(R.color.sugar_red),    // higher
                            getResources().getColor(R.color.sugar_yellow), // high
                            getResources().getColor(R.color.sugar_green),  // normal
                            getResources().getColor(R.color.sugar_gray)    // low
                    };

                    dataSet.setColors(colors);

                    PieData pieData = new PieData(compositions, dataSet);

                    // With percent values turned on in the chart, slice labels show each slice's
                    // share of the whole rather than the raw count; the formatter adds the percent
                    // sign.
                    pieData.setValueFormatter(new PercentFormatter());
                    pieData.setValueTextSize(11f);
                    pieData.setValueTextColor(Color.WHITE);

                    mChart.setDescription("");
                    mChart.setHoleRadius(52f);
                    mChart.setTransparentCircleRadius(57f);
                    mChart.setCenterText("0次\n共测量");
                    mChart.setCenterTextSize(18f);
                    mChart.setUsePercentValues(true);
                    mChart.setData(pieData);
                    mChart.getLegend().setEnabled(false);

                    // Replaces the placeholder centre text set just above with the total count
                    // from column 0, cut to an int by intValue, so 12.0 shows as 12.
                    mChart.setCenterText(values.get("total").intValue() + "次\n共测量");
                    mChart.animateXY(900, 900);

                    // The band counts are floats read from the cursor and shown as whole numbers;
                    // intValue truncates, so 3.9 would show as 3.
                    mTvHigher.setText(values.get("higher").intValue() + "次");
                    mTvHigh.setText(values.get("high").intValue() + "次");
                    mTvNormal.setText(values.get("normal").intValue() + "次");
                    mTvLow.setText(values.get("low").intValue() + "次");

                    // 每日血糖趋势
                    // 空腹
                    mTvPrebreakfast.setText(new BigDecimal(values.get("prebreakfast").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    // The text is built from the float's exact binary value, scaled to one place
                    // with half-up rounding: 6.25 becomes 6.3. A value of exactly 0 skips the
                    // range check and is shown in the normal colour.
                    if (values.get("prebreakfast").floatValue() == 0) {
                        mTvPrebreakfast.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        // The third argument picks the set of ranges for the colour. The three
                        // pre-meal slots and the minimum use "premeal"; the after-meal slots,
                        // bedtime, daybreak, random and the maximum use "aftermeal".
                        mTvPrebreakfast.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("prebreakfast").floatValue(), "premeal"));
                    }
                    // 餐后
                    mTvAfterbreakfast.setText(new BigDecimal(values.get("afterbreakfast").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("afterbreakfast").floatValue() == 0) {
                        mTvAfterbreakfast.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvAfterbreakfast.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("afterbreakfast").floatValue(), "aftermeal"));
                    }
                    // 午餐
                    mTvPrelunch.setText(new BigDecimal(values.get("prelunch").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("prelunch").floatValue() == 0) {
                        mTvPrelunch.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvPrelunch.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("prelunch").floatValue(), "premeal"));
                    }
                    mTvAfterlunch.setText(new BigDecimal(values.get("afterlunch").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("afterlunch").floatValue() == 0) {
                        mTvAfterlunch.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvAfterlunch.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("afterlunch").floatValue(), "aftermeal"));
                    }
                    // 晚餐
                    mTvPredinner.setText(new BigDecimal(values.get("predinner").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("predinner").floatValue() == 0) {
                        mTvPredinner.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvPredinner.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("predinner").floatValue(), "premeal"));
                    }
                    mTvAfterdinner.setText(new BigDecimal(values.get("afterdinner").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("afterdinner").floatValue() == 0) {
                        mTvAfterdinner.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvAfterdinner.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("afterdinner").floatValue(), "aftermeal"));
                    }
                    // 睡前
                    mTvBedtime.setText(new BigDecimal(values.get("bedtime").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("bedtime").floatValue() == 0) {
                        mTvBedtime.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvBedtime.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("bedtime").floatValue(), "aftermeal"));
                    }
                    // 凌晨
                    mTvDaybreak.setText(new BigDecimal(values.get("daybreak").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("daybreak").floatValue() == 0) {
                        mTvDaybreak.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvDaybreak.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("daybreak").floatValue(), "aftermeal"));
                    }
                    // 随机
                    mTvRandom.setText(new BigDecimal(values.get("random").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    if (values.get("random").floatValue() == 0) {
                        mTvRandom.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvRandom.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("random").floatValue(), "aftermeal"));
                    }
                    // 最高值
                    mTvMaxvalue.setText(new BigDecimal(values.get("maxvalue").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    // Unlike the minimum below, the maximum is coloured with the after-meal
                    // ranges.
                    if (values.get("maxvalue").floatValue() == 0) {
                        mTvMaxvalue.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvMaxvalue.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("maxvalue").floatValue(), "aftermeal"));
                    }
                    // 最低值
                    mTvMinvalue.setText(new BigDecimal(values.get("minvalue").floatValue()).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    // The minimum uses the pre-meal ranges.
                    if (values.get("minvalue").floatValue() == 0) {
                        mTvMinvalue.setTextColor(getResources().getColor(R.color.sugar_green));
                    } else {
                        mTvMinvalue.setTextColor(HealthIndicators
                                .bloodSugarColor(getResources(), values.get("minvalue").floatValue(), "premeal"));
                    }


                }

            }

            @Override
            public void onFailure(Exception error) {

            }
        });

    }


    /**
     * Bound to the goal row. Logged-out users are sent to the login screen with a toast, and the
     * goal screen is not opened. Logged-in users get the goal screen. A saved goal reaches this
     * fragment through the bus handler below, assuming a GOAL_CHANGE event is posted.
     */
    @OnClick(R.id.llyt_goal)
    public void setGoal() {
        if (!EasyDMApplication.getInstance().isLoggedIn()) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(i);
            ToastUtils.show("请登录设置后目标");
            return;
        }

        Intent i = new Intent(getActivity(), CureGoalActivity.class);
        getActivity().startActivity(i);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unregistration matches the registration in onCreateView, so a recreated view
        // registers again without receiving events twice.
        EventBus.getDefault().unregister(this);
    }

    // 监听EventBus事件
    public void onEventMainThread(BusEvent event) {
        // Events that arrive before setup are ignored; the setup load will read the current data
        // anyway.
        if (initialized) {
            // Record changes, sync, login, logout and goal changes all affect what the statistics
            // or goals should show, so each one triggers a full refresh. Other event types are
            // ignored.
            if (event.getType().equals("BS_ADD")
                    || event.getType().equals("BS_EDIT")
                    || event.getType().equals("BS_DELETE")
                    || event.getType().equals("LOGIN")
                    || event.getType().equals("LOGOUT")
                    || event.getType().equals("BS_SYNC")
                    || event.getType().equals("GOAL_CHANGE")) {
                showGoals();
                // Reloads the period that is currently checked instead of resetting to the month,
                // so the user's selection is kept across refreshes.
                loadForPeriod(mSegmentedStatisticsPeriod.getCheckedRadioButtonId());
            }
        }
    }

}
