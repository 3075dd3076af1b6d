/*
 * Shows the current user's after-meal blood sugar readings as a line chart that can be dragged
 * sideways, fifty records per query page. loadChart runs the newest-page query on a background
 * task and rebuilds the whole chart in its callback. Dragging to the left edge calls loadMore,
 * which fetches the next older page and prepends it to the shared entries, dayLabels and colors
 * lists. The first load starts from onCreateView or onVisible once the view exists and the
 * fragment is visible. After that, bus events about readings, login or goals trigger full reloads,
 * and loadingMore keeps page fetches from overlapping.
 */
package com.fenbetor.easydm.trend.fragment;

import android.graphics.Color;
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
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.BaseFragment;
import com.fenbetor.android.utils.DensityUtil2;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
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
 * 血糖曲线 餐后页面
 */
public class CurveAfterMealBsFragment extends BaseFragment {
    @InjectView(R.id.chart_aftermealbs)
    LineChart mChartAftermealsBs;

    /**
     * Overlay and spinner image shown while loadMore fetches an older page; hidden again on
     * success, on an empty result or on failure.
     */
    @InjectView(R.id.rlyt_loading)
    RelativeLayout mRlytLoading;
    @InjectView(R.id.iv_loading)
    ImageView mIvLoading;
    /**
     * Built in onCreateView and reused for every spinner run in loadMore.
     */
    Animation loadingAnimation;
    /**
     * Kept across view recreation so the layout is inflated and the fragment registered on the bus
     * only once.
     */
    private View rootView;
    /**
     * Set once loadChart has queued its first query; gates both the onVisible load and bus-driven
     * reloads.
     */
    private boolean chartLoaded = false;
    /**
     * True after the first onCreateView, so onVisible never calls loadChart before the views are
     * injected.
     */
    private boolean viewCreated = false;

    /**
     * Rows per query page; also the test in loadMore for whether another older page may exist.
     */
    int pageSize = 50;

    /**
     * Point labels put day and time on two lines; measure dates are stored as yyyyMMddHHmmss
     * strings, which measureDateFormat parses.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd\nHH:mm");
    SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
    SimpleDateFormat measureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Chart points, x labels and colors in ascending time order. loadChart replaces them and
     * loadMore prepends older rows, so all three must stay index-aligned.
     */
    ArrayList<Entry> entries = new ArrayList<>();
    ArrayList<String> dayLabels = new ArrayList<>();
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Filled by loadMore's background task and read in its success callback.
     */
    ArrayList<Entry> newEntries;
    ArrayList<String> newDayLabels;
    ArrayList<Integer> newColors;
    /**
     * Blocks overlapping page fetches. It is true from the start of loadMore until a full page
     * arrives; otherwise only loadChart clears it.
     */
    Boolean loadingMore = false;
    /**
     * Last page merged into the chart; loadMore asks for currentPage + 1.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused rootView is detached from its old parent before being returned, since a View
        // can have only one parent.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) mViewGroup.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_curve_aftermealbs, container, false);
            // Registration happens only with the first inflation, matching the single unregister
            // in onDestroy.
            EventBus.getDefault().register(this);
        }
        // Views are bound again on every call, including when rootView is reused.
        ButterKnife.inject(this, rootView);
        // If the fragment is already visible, the first load starts here instead of in onVisible.
        if (userVisible) {
            loadChart();
        }
        viewCreated = true;

        // Full turn around the image's center every 1500 ms, repeated without end (-1 is
        // Animation.INFINITE) at constant speed. loadMore starts it and its callbacks clear it.
        loadingAnimation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1500);//动画持续时间
        loadingAnimation.setRepeatCount(-1);//重复次数
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Covers a view created while hidden: the first load then waits until the fragment becomes
        // visible, and runs here at most once.
        if (!chartLoaded && viewCreated) {
            loadChart();
        }
    }

    /**
     * Runs the query off the main thread and rebuilds the chart from the first page only. Every
     * reload therefore drops pages added by scrolling back, and paging starts over.
     */
    public void loadChart() {
        TaskRunner.execute(
                new BackgroundTask<List<BloodSugar>>() {
                    @Override
                    public List<BloodSugar> doInBackground() throws Exception {
                        // Always page 1, the newest fifty readings, returned in ascending order.
                        List<BloodSugar> sugars = queryBloodSugars(1);
                        return sugars;
                    }
                }, new TaskCallback<List<BloodSugar>>() {
                    @Override
                    public void onSuccess(List<BloodSugar> result) {
                        // the user may have left the screen before the query finished
                        if (!isAdded()) {
                            return;
                        }
                        Boolean isEmptyChart = false;
                        mChartAftermealsBs.setDescription("");
                        mChartAftermealsBs.setNoDataText("");
                        mChartAftermealsBs.setNoDataTextDescription("");
                        mChartAftermealsBs.setDrawGridBackground(false);
                        mChartAftermealsBs.setTouchEnabled(true);
                        mChartAftermealsBs.setDragEnabled(true);
                        mChartAftermealsBs.setScaleYEnabled(false);
                        mChartAftermealsBs.setScaleXEnabled(true);
                        mChartAftermealsBs.setHighlightIndicatorEnabled(false);
                        mChartAftermealsBs.setHighlightEnabled(false);
                        // Axis and value text size comes from a dimension resource converted from
                        // pixels to sp.
                        float textSize = DensityUtil2.pxToSp(getResources(), (int) getResources().getDimension(R.dimen.chat_axis_textsize));

                        // Fresh lists, page 1 and a cleared loadingMore, so that after a reload
                        // the next drag to the left edge fetches page 2 again.
                        entries = new ArrayList<>();
                        dayLabels = new ArrayList<>();
                        colors = new ArrayList<>();
                        currentPage = 1;
                        loadingMore = false;
                        int index = 0;
                        // Each reading becomes one point whose x index is its position in the
                        // ascending list, for example the oldest of fifty at 0 and the newest at
                        // 49.
                        for (BloodSugar sugar : result) {
                            try {
                                String day = timeFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                                dayLabels.add(day);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Float value = Float.parseFloat(sugar.getMeasureValue());
                            String mealType = "aftermeal";
                            // Codes 01, 03 and 05 count as pre-meal and every other code as
                            // after-meal when picking the color.
                            if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03") || sugar.getMonitorTimeCode().equals("05")) {
                                mealType = "premeal";
                            }
                            // HealthIndicators picks the color from the value and meal type; the
                            // same list colors both the line segments and the circles.
                            int color = HealthIndicators.bloodSugarColor(getResources(), value.floatValue(), mealType);
                            colors.add(color);

                            //asc
                            Entry entry = new Entry(value.floatValue(), index);
                            entry.setData(sugar);
                            entries.add(entry);
                            index++;
                        }
                        // With no readings, seven zero-valued points give the chart an x axis with
                        // day labels.
                        if(entries.size()==0){
                            //没有数据时添加一周时间空白曲线
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                            Date date = null;
                            try {
                                date = dateFormat.parse(dateFormat.format(new Date()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // date is midnight today, so now is midnight tomorrow. j = 0 gives now
                            // minus six days, five days before today, and j = 6 gives tomorrow, so
                            // the labels run from five days back through tomorrow.
                            long now = date.getTime()+24*60*60*1000;
                            for(int j=0;j<=6;j++) {
                                Date date1 = new Date(now -(6-j)*24*60*60*1000);
                                dayLabels.add(dayFormat.format(date1));
                                Entry entry = new Entry(0, j);
                                entry.setData(null);
                                entries.add(entry);
                            }

                            // Selects the transparent styling below and leaves out the marker
                            // view.
                            isEmptyChart = true;
                        }
                        LineDataSet dataSet = new LineDataSet(entries,"");
                        // Real data gets a colored line, circles, filled area and value labels.
                        // The placeholder set draws nothing visible, so only the axes and labels
                        // show.
                        if(!isEmptyChart) {
                            dataSet.setLineWidth(1.5f);
                            dataSet.setCircleSize(4f);
                            if(colors.size()>0)  dataSet.setColors(colors);
                            dataSet.setDrawValues(true);
                            dataSet.setDrawFilled(true);
                            dataSet.setCircleColors(colors);
                            dataSet.setValueTextSize(textSize);
                            TrendMarkerView mv = new TrendMarkerView(getActivity(), R.layout.chart_marker_view);
                            mChartAftermealsBs.setMarkerView(mv);
                        }else{
                            //Data set color is transparent
                            dataSet.setDrawValues(false);
                            dataSet.setDrawFilled(false);
                            dataSet.setDrawCircles(false);
                            dataSet.setColor(Color.TRANSPARENT);
                        }

                        // Labels and entries are paired by x index, so dayLabels needs one label
                        // per entry.
                        LineData mChartData = new LineData(dayLabels, dataSet);

                        XAxis xAxis = mChartAftermealsBs.getXAxis();
                        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                        xAxis.setDrawGridLines(true);
                        xAxis.enableGridDashedLine(4f, 4f, 2f);
                        xAxis.setAvoidFirstLastClipping(false);
                        xAxis.setTextSize(textSize);

                        YAxis leftAxis = mChartAftermealsBs.getAxisLeft();
                        leftAxis.setDrawGridLines(true);
                        leftAxis.enableGridDashedLine(4f, 4f, 2f);
                        leftAxis.setLabelCount(8);
                        // The y axis top is the highest value plus 3, but never below 20. A
                        // maximum of 18.2 gives 21.2, a maximum of 10 gives 20, and the all-zero
                        // placeholder also gives 20.
                        float f1 = dataSet.getYMax() + 3 < 20 ? 20 : dataSet.getYMax() + 3;
                        leftAxis.setStartAtZero(true);//最小为0
                        leftAxis.setAxisMinValue(0f);
                        leftAxis.setAxisMaxValue(f1);
                        leftAxis.setTextSize(textSize);

                        // Dashed target line at HealthThresholds.randomGlucoseDiabetes, labelled
                        // with that value.
                        LimitLine afterLimitLine = new LimitLine(HealthThresholds.randomGlucoseDiabetes, "餐后目标:" + String.valueOf(HealthThresholds.randomGlucoseDiabetes));// 限制线
                        afterLimitLine.enableDashedLine(20f, 10f, 0f); // 虚线
                        afterLimitLine.setLineColor(getResources().getColor(R.color.sugar_green));
                        afterLimitLine.setTextColor(getResources().getColor(R.color.sugar_green));
                        afterLimitLine.setTextSize(textSize);
                        // Clearing first keeps repeated reloads from stacking extra target lines
                        // on the same axis.
                        leftAxis.removeAllLimitLines();
                        leftAxis.addLimitLine(afterLimitLine);

                        YAxis rightAxis = mChartAftermealsBs.getAxisRight();
                        rightAxis.setEnabled(false);

                        mChartAftermealsBs.setData(mChartData);
                        // Point values and axis labels show one decimal place.
                        mChartData.setValueFormatter(new DefaultValueFormatter(1));
                        leftAxis.setValueFormatter(new DefaultValueFormatter(1));

                        Legend legend = mChartAftermealsBs.getLegend();
                        legend.setEnabled(false);
                        mChartAftermealsBs.animateX(500);
                        // About nine x positions fit on screen at once, and the view moves to the
                        // last index so the newest readings show first.
                        mChartAftermealsBs.setVisibleXRange(9f);
                        mChartAftermealsBs.fitScreen();
                        mChartAftermealsBs.moveViewToX(dayLabels.size());

                        // Only reaching the start of the x axis acts: it pulls in the next older
                        // page unless one is already loading. The other callbacks are empty.
                        mChartAftermealsBs.setOnChartGestureListener(new OnChartGestureListener() {
                            @Override
                            public void onChartLongPressed(MotionEvent me) {

                            }

                            @Override
                            public void onChartDoubleTapped(MotionEvent me) {

                            }

                            @Override
                            public void onChartSingleTapped(MotionEvent me) {

                            }

                            @Override
                            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

                            }

                            @Override
                            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

                            }

                            @Override
                            public void onChartTranslate(MotionEvent me, float dX, float dY) {

                            }

                            @Override
                            public void onChartTranslateToXStart() {
                                // loadingMore also stays true after the last page or a failure, so
                                // later drags do nothing until loadChart clears it.
                                if (!loadingMore) {
                                    loadMore();
                                }
                            }

                            @Override
                            public void onChartTranslateToXEnd() {

                            }

                            @Override
                            public void onChartTranslateToYStart() {

                            }

                            @Override
                            public void onChartTranslateToYEnd() {

                            }
                        });

                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });

        // The flag is set as soon as the task is queued, not when it finishes. Bus events can
        // reload from this point on, and onVisible() will not start a second load.
        chartLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made when rootView was first inflated.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BusEvent event) {
        // Ignored until the first load has been queued. Any listed event type rebuilds the chart
        // from page 1, dropping older pages already scrolled in.
        if (chartLoaded && (event.getType().equals("BS_ADD") ||
                event.getType().equals("BS_EDIT") ||
                event.getType().equals("BS_DELETE") ||
                event.getType().equals("LOGIN") ||
                event.getType().equals("LOGOUT") ||
                event.getType().equals("BS_SYNC") ||
                event.getType().equals("GOAL_CHANGE"))) {
            loadChart();
        }
    }

    //查询血糖
    public List<BloodSugar> queryBloodSugars(int page) {
        // Called from background tasks by both loadChart and loadMore.
        BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        QueryBuilder<BloodSugar> qb = mBloodSugarDao.queryBuilder();
        // Monitor time codes 02, 04 and 06 are the after-meal ones per the inline note. Rows must
        // also belong to the logged-in user and have IsDel equal to "0".
        WhereCondition monitorTime = qb.or(BloodSugarDao.Properties.MonitorTimeCode.eq("02"),
                BloodSugarDao.Properties.MonitorTimeCode.eq("04"), BloodSugarDao.Properties.MonitorTimeCode.eq("06")); //餐后时间
        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                monitorTime,
                BloodSugarDao.Properties.IsDel.eq("0"));

        // Newest first, by measure date and then create date, so page 1 is the most recent fifty.
        // Page 2 takes offset (2 - 1) * 50 = 50, that is rows 51 to 100 counted from the newest.
        qb.orderDesc(BloodSugarDao.Properties.MeasureDate, BloodSugarDao.Properties.CreateDate);
        List<BloodSugar> sugars = qb.limit(pageSize).offset((page - 1) * pageSize).list();
        // The page is turned into ascending order for plotting. Comparing yyyyMMddHHmmss strings
        // sorts by time, and because Collections.sort is stable, equal measure dates keep the
        // create-date order from the query.
        Collections.sort(sugars, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                BloodSugar left = (BloodSugar) first;
                BloodSugar right = (BloodSugar) second;
                return left.getMeasureDate().compareTo(right.getMeasureDate());
            }
        });
        return sugars;
    }

    private void loadMore() {
        // Set before the task is queued, so repeated edge drags during the fetch start nothing
        // more.
        loadingMore = true;
        mRlytLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(loadingAnimation);
        TaskRunner.execute(
                new BackgroundTask<List<BloodSugar>>() {
                    @Override
                    public List<BloodSugar> doInBackground() throws Exception {
                        // currentPage is read on the worker thread and advanced only in the
                        // success callback.
                        List<BloodSugar> sugars = queryBloodSugars(currentPage + 1);

                        // Indexes start at 0 here and are renumbered after merging.
                        int index = 0;
                        newEntries = new ArrayList<>();
                        newDayLabels = new ArrayList<>();
                        newColors = new ArrayList<>();
                        for (BloodSugar sugar : sugars) {
                            try {
                                String day = timeFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                                newDayLabels.add(day);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Float value = Float.parseFloat(sugar.getMeasureValue());
                            String mealType = "aftermeal";
                            if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03") || sugar.getMonitorTimeCode().equals("05")) {
                                mealType = "premeal";
                            }
                            int color = HealthIndicators.bloodSugarColor(getResources(), value.floatValue(), mealType);
                            newColors.add(color);
                            //asc
                            Entry entry = new Entry(value.floatValue(), index);
                            entry.setData(sugar);
                            newEntries.add(entry);
                            index++;
                        }
                        try {
                            // Holds the result back by 500 ms before the callback runs, so the
                            // spinner stays up at least that long.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return sugars;
                    }
                }, new TaskCallback<List<BloodSugar>>() {
                    @Override
                    public void onSuccess(final List<BloodSugar> result) {
                        // An empty page means nothing older exists. The overlay is hidden and
                        // loadingMore stays true, so no further page is requested until loadChart
                        // runs.
                        if (result.size() <= 0) {
                            ToastUtils.show("没有更多了");
                            mIvLoading.clearAnimation();
                            mRlytLoading.setVisibility(View.INVISIBLE);

                        } else {

                            // Older rows go in front of all three lists, keeping them aligned and
                            // in ascending order.
                            colors.addAll(0, newColors);
                            dayLabels.addAll(0, newDayLabels);
                            entries.addAll(0, newEntries);
                            // Renumbering gives every entry its new position. With 50 points shown
                            // and 30 older ones prepended, the new ones take 0 to 29 and the old
                            // ones move from 0–49 to 30–79.
                            int j = 0;
                            for (Entry entry : entries) {
                                //重排索引
                                entry.setXIndex(j);
                                j++;
                            }
                            // Refreshes the chart after the lists changed and restores the
                            // nine-position visible range.
                            mChartAftermealsBs.notifyDataSetChanged();
                            mChartAftermealsBs.setVisibleXRange(9f);
                            mChartAftermealsBs.animateX(300);

                            // After the 300 ms animation the overlay is cleared. A full page of 50
                            // lets loading resume; a shorter one means the oldest rows are in, so
                            // loadingMore stays true.
                            mChartAftermealsBs.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mIvLoading.clearAnimation();
                                    mRlytLoading.setVisibility(View.INVISIBLE);
                                    if (result.size() == pageSize) {
                                        loadingMore = false;
                                    } else {
                                        ToastUtils.show("没有更多了");
                                    }
                                }
                            }, 300);
                            // Advanced at once, before the delayed runnable, so the next loadMore
                            // asks for the following page.
                            currentPage++;

                        }


                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The overlay is hidden but loadingMore is not cleared, so no further page
                        // loads until loadChart runs again.
                        mIvLoading.clearAnimation();
                        mRlytLoading.setVisibility(View.GONE);

                    }
                }
        );
    }
}
