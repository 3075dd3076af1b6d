/*
 * Shows the current user's pre-meal blood sugar readings as a scrollable line chart, paging older
 * readings in from the local database as the user drags to the chart's left edge. loadChart runs
 * querySugars(1) as a background task and, on success, rebuilds the entries, labels and colors
 * lists and configures the chart; loadMoreSugars fills the more* lists with the next page off the
 * main thread and prepends them in its callback. The loadingMore flag and currentPage are shared
 * by both paths: loadChart resets them, and a new page is requested only while loadingMore is
 * false. Reloads also come from onVisible, once the view exists, and from matching EventBus
 * events.
 */
package com.fenbetor.easydm.trend.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.DefaultValueFormatter;
import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.utils.DensityUtil2;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.trend.TrendMarkerView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 *
 * 血糖曲线图
 *
 */

public class CurvePreMealBsFragment extends BaseFragment{

    @InjectView(R.id.chart_premealbs)
    LineChart mChartPremealsBs;
    @InjectView(R.id.rlyt_loading)
    RelativeLayout mRlytLoading;
    @InjectView(R.id.iv_loading)
    ImageView mIvLoading;

    /**
     * Set as soon as a load is scheduled rather than when it finishes, so onVisible starts at most
     * one load and bus events reload only after a first load was started.
     */
    private boolean chartLoaded = false;
    /**
     * Lets onVisible start a load only once the injected views exist.
     */
    private boolean viewCreated = false;
    /**
     * Kept across view recreation, so the layout is inflated and the EventBus registration made
     * only once per fragment instance.
     */
    private View rootView;

    /**
     * Rows per page: page n reads offset (n-1)*50, so page 3 covers rows 100 to 149 of the
     * newest-first query.
     */
    int pageSize = 50;

    /**
     * Two-line x-axis label, month-day above hour:minute.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd\nHH:mm");

    SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");

    /**
     * Layout of stored measure dates, a fixed-width year-to-second string.
     */
    SimpleDateFormat measureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Entries, labels and colors are parallel: position i in each describes the same reading.
     * loadMoreSugars changes them in place and then calls notifyDataSetChanged, so it relies on
     * the chart data built in loadChart holding these same list objects.
     */
    ArrayList<Entry> entries = new ArrayList<>();

    ArrayList<String> labels = new ArrayList<>();

    ArrayList<Integer> colors = new ArrayList<>();

    /**
     * The more* lists are filled on the background thread in loadMoreSugars and read only in its
     * success callback.
     */
    ArrayList<Entry> moreEntries;

    ArrayList<String> moreLabels;

    ArrayList<Integer> moreColors;

    /**
     * True while a page request is running, and stays true after an empty, short or failed page,
     * which blocks further load-more until loadChart resets it.
     */
    Boolean loadingMore = false;

    /**
     * Last page merged into the chart; loadChart sets it back to 1.
     */
    private int currentPage = 1;

    Animation loadingAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reusing the kept view: it must be detached from its old parent before being returned,
        // because Android refuses to add a view that still has a parent.
        if(rootView != null){
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) {
                mViewGroup.removeView(rootView);
            }
        } else{
            rootView = inflater.inflate(R.layout.fragment_curve_premealbs, container, false);
            // Registered only on first inflation, matching the single unregister in onDestroy.
            EventBus.getDefault().register(this);
        }
        ButterKnife.inject(this, rootView);
        // When the fragment is already flagged visible the chart loads now; otherwise onVisible
        // loads it later.
        if(userVisible) {
            loadChart();
        }
        viewCreated = true;

        //初始化动画
        loadingAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        loadingAnimation.setDuration(1500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only on the first visibility after the view exists; later refreshes come from bus
        // events.
        if(!chartLoaded && viewCreated) {
            loadChart();
        }
    }

    public void loadChart(){
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                return loadSugars();
            }

            public List<BloodSugar> loadSugars() throws Exception {
                List<BloodSugar> sugars = querySugars(1);
                return sugars;
            }
        }, new TaskCallback<List<BloodSugar>>() {
            @Override
            public void onSuccess(List<BloodSugar> result) {
                // the user may have left the screen before the query finished
                if (!isAdded()) {
                    return;
                }

                // Empty strings hide the chart's description and its no-data text.
                mChartPremealsBs.setDescription("");
                mChartPremealsBs.setNoDataText("");
                mChartPremealsBs.setNoDataTextDescription("");

                mChartPremealsBs.setDrawGridBackground(false);

                // Horizontal drag and zoom only; the y scale stays fixed.
                mChartPremealsBs.setTouchEnabled(true);
                mChartPremealsBs.setDragEnabled(true);
                mChartPremealsBs.setScaleYEnabled(false);
                mChartPremealsBs.setScaleXEnabled(true);

                mChartPremealsBs.setHighlightIndicatorEnabled(false);
                mChartPremealsBs.setHighlightEnabled(false);

                // Converts the axis text-size dimension from pixels to sp for the chart's text
                // setters.
                float textSize = DensityUtil2.pxToSp(getResources(),(int) getResources().getDimension(R.dimen.chat_axis_textsize));

                // Fresh lists and paging state, so a reload drops any pages prepended earlier and
                // re-enables load-more.
                entries = new ArrayList<>();
                labels = new ArrayList<>();
                colors = new ArrayList<>();
                currentPage = 1;
                loadingMore = false;
                // X position of each reading; querySugars returns readings oldest first, so x
                // grows with time.
                int index = 0;
                for(BloodSugar sugar : result) {
                    try {
                        String day = timeFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                        labels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float value = Float.parseFloat(sugar.getMeasureValue());

                    // querySugars only returns codes 01, 03 and 05, so for these results the type
                    // always becomes premeal.
                    String mealType = "aftermeal";
                    if(sugar.getMonitorTimeCode().equals("01")||
                            sugar.getMonitorTimeCode().equals("03")||
                            sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    // Per-reading colour, used both for the line segments and the circles.
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);

                    colors.add(color);

                    // Y is the reading, x its position; the BloodSugar is attached for the marker
                    // view.
                    Entry entry = new Entry(value, index);
                    entry.setData(sugar);
                    entries.add(entry);
                    index++;
                }

                //当详细数据为空的时候生成一组数据，为空的时候在表里不显示数据，只显示日期
                Boolean isEmptyChart = false;

                // No readings: builds seven zero-valued placeholder points so the x-axis still
                // shows day labels.
                if(entries.size() == 0){
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date = null;
                    try {
                        // Formatting to year-month-day and parsing back truncates now to local
                        // midnight.
                        date = dateFormat.parse(dateFormat.format(new Date()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long daily = 24 * 60 * 60 * 1000;
                    // One day past today's midnight, so with i from 0 to 6 the labels run from
                    // five days ago up to tomorrow.
                    long todayMills = date.getTime() + daily;
                    for (int i = 0; i <= 6; i++) {
                        Date tmpDate = new Date(todayMills - daily * (6 - i));
                        labels.add(dayFormat.format(tmpDate));
                        Entry entry = new Entry(0, i);
                        entry.setData(null);
                        entries.add(entry);
                    }
                    isEmptyChart = true;
                }

                LineDataSet dataSet = new LineDataSet(entries, "");
                // Real data gets a styled line; the placeholder line is made invisible (no values,
                // fill or circles, fully transparent colour) so only the axis labels show.
                if(!isEmptyChart){
                    dataSet.setLineWidth(1.5f);
                    dataSet.setCircleSize(4f);
                    if(colors.size()>0){
                        dataSet.setColors(colors);
                    }
                    dataSet.setDrawValues(true);
                    dataSet.setDrawFilled(true);
                    dataSet.setCircleColors(colors);
                    dataSet.setValueTextSize(textSize);

                    // 自定义marker view
                    TrendMarkerView mv = new TrendMarkerView(getActivity(), R.layout.chart_marker_view);

                    // set the marker to the chart
                    mChartPremealsBs.setMarkerView(mv);
                }else{
                    dataSet.setDrawValues(false);
                    dataSet.setDrawFilled(false);
                    dataSet.setDrawCircles(false);
                    dataSet.setColor(0x00000000);
                }

                LineData mChartData = new LineData(labels, dataSet);

                // ---------------------------X轴-------------------------//
                XAxis xAxis = mChartPremealsBs.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(true);
                xAxis.enableGridDashedLine(4f, 4f, 2f);
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setTextSize(textSize);

                // ---------------------------Y轴左-------------------------//
                YAxis leftAxis = mChartPremealsBs.getAxisLeft();
                leftAxis.setDrawGridLines(true);
                leftAxis.enableGridDashedLine(4f, 4f, 2f);
                leftAxis.setLabelCount(8);

                // Top of the y-axis is the highest reading plus 3, but never below 20: a maximum
                // of 18.5 gives 21.5, a maximum of 9 gives 12 and then 20, and the placeholder
                // chart gives 20.
                float maxBloodSugar = dataSet.getYMax() + 3;
                maxBloodSugar = maxBloodSugar<20 ? 20 : maxBloodSugar;
                leftAxis.setStartAtZero(true);
                leftAxis.setAxisMinValue(0f);
                leftAxis.setAxisMaxValue(maxBloodSugar);
                leftAxis.setTextSize(textSize);
                // Dashed green line at the fasting glucose threshold, labelled with its value.
                LimitLine preLimitLine = new LimitLine(HealthThresholds.fastingGlucoseDiabetes,"餐前目标:"+String.valueOf(HealthThresholds.fastingGlucoseDiabetes));
                preLimitLine.enableDashedLine(20f,10f,0);
                preLimitLine.setLineColor(getResources().getColor(R.color.sugar_green));
                preLimitLine.setTextColor(getResources().getColor(R.color.sugar_green));
                preLimitLine.setTextSize(textSize);
                // Cleared first so repeated reloads do not stack duplicate limit lines.
                leftAxis.removeAllLimitLines();
                leftAxis.addLimitLine(preLimitLine);


                // ---------------------------Y轴右-------------------------//
                YAxis rightAxis = mChartPremealsBs.getAxisRight();
                rightAxis.setEnabled(false);

                mChartPremealsBs.setData(mChartData);

                // Point values and left-axis labels both show one decimal place.
                mChartData.setValueFormatter(new DefaultValueFormatter(1));
                leftAxis.setValueFormatter(new DefaultValueFormatter(1));
                Legend legend = mChartPremealsBs.getLegend();
                legend.setEnabled(false);

                mChartPremealsBs.animateX(500);

                // Shows 9 x positions at a time, resets any zoom, then scrolls to the right end so
                // the newest readings are in view.
                mChartPremealsBs.setVisibleXRange(9f);
                mChartPremealsBs.fitScreen();
                mChartPremealsBs.moveViewToX(labels.size());

                // 监听手势事件
                mChartPremealsBs.setOnChartGestureListener(new OnChartGestureListener() {
                    @Override public void onChartLongPressed(MotionEvent me) {}
                    @Override public void onChartDoubleTapped(MotionEvent me) {}
                    @Override public void onChartSingleTapped(MotionEvent me) {}
                    @Override public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {}
                    @Override public void onChartScale(MotionEvent me, float scaleX, float scaleY) {}
                    @Override public void onChartTranslate(MotionEvent me, float dX, float dY) {}

                    /**
                     * 触发加载更多
                     */
                    @Override
                    public void onChartTranslateToXStart() {
                        if (!loadingMore) {
                            loadMoreSugars();
                        }
                    }

                    @Override public void onChartTranslateToXEnd() {}
                    @Override public void onChartTranslateToYStart() {}
                    @Override public void onChartTranslateToYEnd() {}
                });
            }

            @Override
            public void onFailure(Exception e) {
            }
        });

        // Runs right after scheduling, before the query returns.
        chartLoaded = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made when the view was first inflated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls methods with this name on the main thread. Before the first load nothing
     * happens; any of the listed event types rebuilds the chart from page 1.
     */
    public void onEventMainThread(BusEvent event){
        if(chartLoaded) {
            if (event.getType().equals("BS_ADD") ||
                    event.getType().equals("BS_EDIT") ||
                    event.getType().equals("BS_DELETE") ||
                    event.getType().equals("LOGIN") ||
                    event.getType().equals("LOGOUT") ||
                    event.getType().equals("BS_SYNC") ||
                    event.getType().equals("GOAL_CHANGE")) {
                loadChart();
            }
        }
    }


    /**
     * Reads one page of the current user's non-deleted pre-meal readings (codes 01, 03, 05),
     * newest first by measure date then create date, so that page 1 holds the latest 50. The page
     * is then re-sorted ascending by measure date for plotting; Collections.sort is stable, so
     * readings with equal measure dates keep the newer-create-date-first order from the query.
     */
    public List<BloodSugar> querySugars(int page) {
        BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        QueryBuilder<BloodSugar> qb = mBloodSugarDao.queryBuilder();
        WhereCondition wherecond = qb.or(BloodSugarDao.Properties.MonitorTimeCode.eq("01"),
                BloodSugarDao.Properties.MonitorTimeCode.eq("03")
                ,BloodSugarDao.Properties.MonitorTimeCode.eq("05"));

        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                wherecond,BloodSugarDao.Properties.IsDel.eq("0"));
        qb.orderDesc(BloodSugarDao.Properties.MeasureDate,BloodSugarDao.Properties.CreateDate);
        List<BloodSugar> sugars = qb.limit(pageSize)
                .offset((page-1) * pageSize).list();
        Collections.sort(sugars, new Comparator<BloodSugar>() {
            @Override
            public int compare(BloodSugar lhs, BloodSugar rhs) {
                return compareByDate(lhs, rhs);
            }

            public int compareByDate(BloodSugar lhs, BloodSugar rhs) {
                // Plain string order matches time order because measure dates use the fixed-width
                // year-to-second format.
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });
        return sugars;
    }

    private void loadMoreSugars() {

        // Set before any async work so repeated edge events during the request are ignored.
        loadingMore = true;

        //显示loading动画
        mRlytLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(loadingAnimation);

        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                return loadSugars();
            }

            public List<BloodSugar> loadSugars() throws Exception {
                // Reads the page after the last merged one and builds its entries, labels and
                // colors with x from 0; real positions are set after merging.
                List<BloodSugar> sugars = querySugars(currentPage +1);
                int index = 0;
                moreEntries = new ArrayList<>();
                moreLabels = new ArrayList<>();
                moreColors = new ArrayList<>();
                for(BloodSugar sugar : sugars) {
                    try {
                        String day = timeFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                        moreLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float value = Float.parseFloat(sugar.getMeasureValue());
                    String mealType = "aftermeal";
                    if(sugar.getMonitorTimeCode().equals("01")||
                            sugar.getMonitorTimeCode().equals("03")||
                            sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);
                    moreColors.add(color);

                    Entry entry = new Entry(value, index);
                    entry.setData(sugar);
                    moreEntries.add(entry);
                    index ++;
                }

                try {
                    // Delays the result by half a second, keeping the spinner on screen at least
                    // that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return sugars;
            }
        }, new TaskCallback<List<BloodSugar>>() {
            @Override
            public void onSuccess(final List<BloodSugar> result) {
                // Empty page: hides the spinner and leaves loadingMore true, so load-more stays
                // off until loadChart resets it.
                if(result.size()<=0){
                    ToastUtils.show("没有更多了");
                    mIvLoading.clearAnimation();
                    mRlytLoading.setVisibility(View.INVISIBLE);
                } else {
                    // Older readings go in front, since each page is further back in time and
                    // already sorted ascending.
                    colors.addAll(0, moreColors);
                    labels.addAll(0, moreLabels);
                    entries.addAll(0, moreEntries);
                    int j = 0;
                    // Renumbers every x position from 0: with 50 shown and 50 older added, the new
                    // ones take 0 to 49 and the existing ones shift to 50 to 99.
                    for(Entry entry : entries){
                        entry.setXIndex(j);
                        j++;
                    }

                    mChartPremealsBs.notifyDataSetChanged();
                    mChartPremealsBs.setVisibleXRange(9f);
                    mChartPremealsBs.animateX(300);
                    // After the 300 ms animation the spinner is hidden; a full page allows another
                    // load, while a short page means none remain, so loadingMore stays true.
                    mChartPremealsBs.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvLoading.clearAnimation();
                            mRlytLoading.setVisibility(View.INVISIBLE);
                            if(result.size()==pageSize) {
                                loadingMore = false;
                            }else{
                                ToastUtils.show("没有更多了");
                            }
                        }
                    }, 300);
                    // Advances right away, before the delayed runnable, so the next request asks
                    // for the following page.
                    currentPage ++;
                }
            }

            @Override
            public void onFailure(Exception e) {
                mIvLoading.clearAnimation();
                mRlytLoading.setVisibility(View.GONE);
            }
        });
    }


}
