/*
 * Shows the current user's blood sugar records with monitor code "01" as a line chart, fifty per
 * page in ascending time order, and fetches older pages when the chart is dragged to its left
 * edge. onCreateView or onVisible calls loadData, which queries page one on a background task and
 * then, on the main thread, rebuilds entries, xLabels and colors, styles the chart and installs a
 * gesture listener. That listener calls loadMoreData, which queries the next page into the older*
 * lists and then prepends them to the same list objects the chart data was built from. The
 * EventBus handler reruns loadData after record, login, sync or goal events, which resets paging
 * to page one.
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
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodSugar;
import com.fenbetor.easydm.trend.TrendMarkerView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CurveLimosisBsFragment extends BaseFragment {
    /**
     * Kept across view recreation, so the layout is inflated and the EventBus registration made
     * only on the first onCreateView.
     */
    private View rootView;
    @InjectView(R.id.chart_limosisbs)
    LineChart mChartLimosisBs;
    @InjectView(R.id.rlyt_loading)
    RelativeLayout mRlytLoading;
    @InjectView(R.id.iv_loading)
    ImageView mIvLoading;
    /**
     * Built in onCreateView and started on mIvLoading only by loadMoreData, which can run only
     * from a drag gesture after the chart is drawn.
     */
    Animation loadingAnimation;
    /**
     * Set once loadData has queued its task, so onVisible does not queue a second first load.
     */
    private boolean dataLoaded = false;
    private boolean viewCreated = false;
    /**
     * Rows per query; loadMoreData also compares a page's size with it to decide whether older
     * rows may remain.
     */
    int pageSize = 50;
    SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
    /**
     * Parses the stored measure date string as year, month, day, hour, minute and second digits;
     * dayFormat then turns it into a month-day axis label.
     */
    SimpleDateFormat measureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * entries, xLabels and colors are parallel: position n in each belongs to the same record.
     */
    ArrayList<Entry> entries = new ArrayList<>();
    ArrayList<String> xLabels = new ArrayList<>();
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Filled by loadMoreData on the background thread and read only in its onSuccess, after the
     * task has returned.
     */
    ArrayList<Entry> olderEntries;
    ArrayList<String> olderLabels;
    ArrayList<Integer> olderColors;
    /**
     * Keeps a second loadMoreData from starting while one is running. After the last page has been
     * reached it stays true until page one is reloaded, so dragging left no longer queries.
     */
    Boolean isLoadingMore = false;
    /**
     * Last page merged into the chart; loadMoreData asks for the page after it.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView != null) {
            // A reused root view may still be attached to the previous container, and a view can
            // have only one parent, so it is detached before being returned again.
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) mViewGroup.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_curve_limosisbs, container, false);
            // Registered once, with the first inflation; onDestroy unregisters it.
            EventBus.getDefault().register(this);
        }
        // Runs on every call so the injected fields point into the returned root view.
        ButterKnife.inject(this, rootView);
        // If userVisible is not set here, onVisible starts the load later, once viewCreated is
        // true.
        if (userVisible) {
            loadData();
        }

        viewCreated = true;

        //动画初始化
        loadingAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1500);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        if (!dataLoaded && viewCreated) {
            loadData();
        }
    }

    /**
     * Queries the first page off the main thread and rebuilds the whole chart from it; any older
     * pages merged earlier are dropped.
     */
    public void loadData() {

        TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
            @Override
            public List<BloodSugar> doInBackground() throws Exception {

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

                mChartLimosisBs.setDescription("");// 数据描述
                //无数据时显示
                mChartLimosisBs.setNoDataText("");
                mChartLimosisBs.setNoDataTextDescription("");
                mChartLimosisBs.setDrawGridBackground(false);//是否显示表格颜色
                mChartLimosisBs.setTouchEnabled(true);//是否可以触摸
                mChartLimosisBs.setDragEnabled(true);// 是否可以拖拽
                mChartLimosisBs.setScaleYEnabled(false);
                mChartLimosisBs.setScaleXEnabled(true);
                mChartLimosisBs.setHighlightIndicatorEnabled(false);
                mChartLimosisBs.setHighlightEnabled(false);//是否出现选中红线

                // The axis text size dimension is read in pixels and converted to sp for the
                // chart's text setters.
                float textSize = DensityUtil2.pxToSp(getResources(), (int) getResources().getDimension(R.dimen.chat_axis_textsize));

                // New list objects replace those used by the previous chart data, so loadMoreData
                // from now on prepends into this load's lists.
                entries = new ArrayList<>();
                xLabels = new ArrayList<>();
                colors = new ArrayList<>();
                //重新加载第一页，分页从头开始
                currentPage = 1;
                isLoadingMore = false;
                //绘图数据提取
                int i = 0;
                for (BloodSugar sugar : result) {
                    try {
                        String day = dayFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                        xLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float value = Float.parseFloat(sugar.getMeasureValue());
                    String mealType = "aftermeal";
                    // queryBloodSugars keeps only code "01", so every record here is classed as
                    // premeal.
                    if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03") || sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);
                    colors.add(color);
                    //设置当前Entry数据对应的原始数据
                    Entry entry = new Entry(value, i);
                    entry.setData(sugar);
                    entries.add(entry);

                    i++;
                }

                //没有数据时用最近7天的空白点占位
                if (entries.size() == 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date = null;
                    try {
                        // Formatting to yyyyMMdd and parsing back truncates the current time to
                        // today's midnight.
                        date = dateFormat.parse(dateFormat.format(new Date()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long now = date.getTime() + 1000 * 60 * 60 * 24;

                    int j = 0;
                    for (j = 0; j <= 6; j++) {
                        Date date1 = new Date(now - (6 - j) * 1000 * 60 * 60 * 24);
                        xLabels.add(dayFormat.format(date1));

                        Entry entry = new Entry(0, j);
                        entry.setData(null);
                        entries.add(entry);
                    }
                    isEmptyChart = true;
                }
                // create a dataset
                LineDataSet dataSet = new LineDataSet(entries, "");
                // Real data gets coloured circles, values and fill; the placeholder gets no
                // circles, no values, no fill and line colour 0, which is fully transparent.
                if (!isEmptyChart) {
                    dataSet.setLineWidth(1.5f);
                    dataSet.setCircleSize(4f);
                    if (colors.size() > 0) {
                        // One colour per point, taken from HealthIndicators for that reading.
                        dataSet.setColors(colors);
                    }
                    dataSet.setDrawValues(true);
                    dataSet.setDrawFilled(true);
                    dataSet.setCircleColors(colors);
                    dataSet.setValueTextSize(textSize);

                    //顶部提示框
                    TrendMarkerView mv = new TrendMarkerView(getActivity(), R.layout.chart_marker_view);
                    mChartLimosisBs.setMarkerView(mv);
                } else {
                    dataSet.setDrawValues(false);
                    dataSet.setDrawFilled(false);
                    dataSet.setDrawCircles(false);
                    dataSet.setColor(0);
                }
                // create a data object with the datasets
                LineData mChartData = new LineData(xLabels, dataSet);             // 填充数据

                //控制x轴
                XAxis xAxis = mChartLimosisBs.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴在底部
                xAxis.setDrawGridLines(true);//设置竖线
                xAxis.enableGridDashedLine(4f, 4f, 2f);//设置网格为虚线
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setTextSize(textSize);


                //控制左边y轴
                YAxis leftAxis = mChartLimosisBs.getAxisLeft();
                leftAxis.setDrawGridLines(true);//设置横线
                leftAxis.enableGridDashedLine(4f, 4f, 2f);//设置网格为虚线
                leftAxis.setLabelCount(8);

                // Leaves 3 units of headroom with a floor of 20. For example, a highest reading of
                // 12.4 gives 15.4, which is below 20, so the max is 20; a highest of 18.5 gives
                // 21.5.
                float axisMax = (dataSet.getYMax() + 3.0F) < 20F ? 20F : (dataSet.getYMax() + 3.0F);
                leftAxis.setStartAtZero(true);//设置坐标轴起始于0
                leftAxis.setAxisMinValue(0.0F);
                leftAxis.setAxisMaxValue(axisMax);
                leftAxis.setTextSize(textSize);

                // Dashed green reference line at HealthThresholds.fastingGlucoseDiabetes, labelled
                // with that value.
                LimitLine preLimitLine = new LimitLine(HealthThresholds.fastingGlucoseDiabetes, "空腹目标:" + String.valueOf(HealthThresholds.fastingGlucoseDiabetes));
                preLimitLine.enableDashedLine(20f, 10f, 0f);
                preLimitLine.setLineColor(getResources().getColor(R.color.sugar_green));
                preLimitLine.setTextColor(getResources().getColor(R.color.sugar_green));
                preLimitLine.setTextSize(textSize);
                leftAxis.removeAllLimitLines(); //先移除所有的阈值线，然后再添加需要的阈值线
                leftAxis.addLimitLine(preLimitLine);


                //控制右边y轴
                YAxis rightAxis = mChartLimosisBs.getAxisRight();
                rightAxis.setEnabled(false);//不显示右边y轴

                mChartLimosisBs.setData(mChartData);


                // Values and axis labels are shown with one decimal place.
                mChartData.setValueFormatter(new DefaultValueFormatter(1));
                leftAxis.setValueFormatter(new DefaultValueFormatter(1));

                Legend legend = mChartLimosisBs.getLegend();
                legend.setEnabled(false);
                mChartLimosisBs.animateX(500);//动画
                mChartLimosisBs.setVisibleXRange(9f);//可见范围
                // fitScreen clears any zoom left from an earlier load before the new zoom is
                // applied.
                mChartLimosisBs.fitScreen();
                // Horizontal zoom is the point count divided by 5 in integer arithmetic; for
                // example, 50 points give a zoom of 10.
                mChartLimosisBs.zoom((dataSet.getValueCount() / 5), 0f, 0f, 0f);//放大缩小
                // Scrolls to the right end, where the newest readings are.
                mChartLimosisBs.moveViewToX((xLabels.size()));//默认跳转到最后的位置显示

                // A new listener replaces the old one on every load; only the left-edge callback
                // does anything.
                mChartLimosisBs.setOnChartGestureListener(new OnChartGestureListener() {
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
                        //拖动到最左边时加载更早的数据
                        if (!isLoadingMore) {
                            loadMoreData();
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
            public void onFailure(Exception error) {

            }
        });
        // Set when the task is queued, not when it finishes, so onVisible does not start the load
        // twice.
        dataLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration made when the layout was first inflated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread by EventBus's method-name convention. Events that arrive before
     * the first load are ignored, because that first load will read current data anyway.
     */
    public void onEventMainThread(BusEvent event) {
        if (dataLoaded && (event.getType().equals("BS_ADD")
                || event.getType().equals("BS_EDIT")
                || event.getType().equals("BS_DELETE")
                || event.getType().equals("LOGIN")
                || event.getType().equals("LOGOUT")
                || event.getType().equals("BS_SYNC")
                || event.getType().equals("GOAL_CHANGE"))) {
            loadData();
        }
    }

    /**
     * Returns one page of the current user's code "01" records with IsDel "0". The newest rows are
     * selected first, by measure date and then by create date, and the page is then re-sorted into
     * ascending measure-date order for plotting.
     */
    public List<BloodSugar> queryBloodSugars(int page) {
        BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        QueryBuilder<BloodSugar> qb = mBloodSugarDao.queryBuilder();
        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()), BloodSugarDao.Properties.MonitorTimeCode.eq("01"), BloodSugarDao.Properties.IsDel.eq("0"));
        qb.orderDesc(BloodSugarDao.Properties.MeasureDate, BloodSugarDao.Properties.CreateDate);
        // The offset skips earlier pages; for example, page 3 gives offset 100 and returns the
        // 101st to 150th newest rows.
        List<BloodSugar> sugars = qb.limit(pageSize).offset((page - 1) * pageSize).list();

        // Plain string order matches time order for the fixed-width digit dates; the sort is
        // stable, so rows with equal measure dates keep their newest-created-first order.
        Collections.sort(sugars, new Comparator<BloodSugar>() {
            @Override
            public int compare(BloodSugar lhs, BloodSugar rhs) {
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });

        return sugars;
    }


    /**
     * Loads the page after currentPage and prepends it to the plotted data, showing a spinner
     * while it runs.
     */
    private void loadMoreData() {
        // Set before the task is queued, so repeated left-edge callbacks during the load are
        // ignored.
        isLoadingMore = true;
        mRlytLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(loadingAnimation);


        TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
            @Override
            public List<BloodSugar> doInBackground() throws Exception {

                // currentPage is only changed in onSuccess, so a running task always requests the
                // page right after the last one merged.
                List<BloodSugar> sugars = queryBloodSugars(currentPage + 1);

                olderEntries = new ArrayList<>();
                olderLabels = new ArrayList<>();
                olderColors = new ArrayList<>();

                int i = 0;
                for (BloodSugar sugar : sugars) {
                    try {
                        String day = dayFormat.format(measureDateFormat.parse(sugar.getMeasureDate()));
                        olderLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float value = Float.parseFloat(sugar.getMeasureValue());
                    String mealType = "aftermeal";
                    if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03") || sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);
                    olderColors.add(color);
                    //设置当前Entry数据对应的原始数据
                    Entry entry = new Entry(value, i);
                    entry.setData(sugar);
                    olderEntries.add(entry);

                    i++;
                }

                try {
                    // Holds the result back 500 ms, so the spinner stays visible at least that
                    // long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return sugars;
            }
        }, new TaskCallback<List<BloodSugar>>() {
            @Override
            public void onSuccess(final List<BloodSugar> result) {
                if (result.size() <= 0) {
                    ToastUtils.show("没有更多了");
                    mIvLoading.clearAnimation();
                    mRlytLoading.setVisibility(View.INVISIBLE);
                } else {
                    // All three lists are prepended with the same number of items in the same
                    // order, which keeps positions aligned across them.
                    colors.addAll(0, olderColors);
                    xLabels.addAll(0, olderLabels);
                    entries.addAll(0, olderEntries);
                    //插入更早的数据后重新编号x坐标
                    int j = 0;
                    // For example, merging 50 older entries before 50 existing ones gives the
                    // older entries 0 to 49 and moves the existing ones to 50 to 99.
                    for (Entry entry : entries) {
                        entry.setXIndex(j);
                        j++;
                    }
                    // The lists were changed in place, so the chart has to recompute from its
                    // data.
                    mChartLimosisBs.notifyDataSetChanged();

                    mChartLimosisBs.setVisibleXRange(9f);
                    mChartLimosisBs.animateX(300);
                    // Runs after the 300 ms x animation. A full page re-enables loading; a shorter
                    // page means the oldest row was reached, so the flag stays true and the user
                    // is told there is nothing more.
                    mChartLimosisBs.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvLoading.clearAnimation();
                            mRlytLoading.setVisibility(View.INVISIBLE);
                            if (result.size() == pageSize) {
                                isLoadingMore = false;
                            } else {
                                ToastUtils.show("没有更多了");
                            }
                        }
                    }, 300);
                    // Counts the merged page right away, before the delayed runnable runs.
                    currentPage++;
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Hides the spinner on failure; the layout is hidden with GONE here rather than
                // INVISIBLE.
                mIvLoading.clearAnimation();
                mRlytLoading.setVisibility(View.GONE);
            }
        });
    }

}
