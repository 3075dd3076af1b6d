/*
 * Shows the current user's blood sugar readings as a horizontally scrollable line chart, one point
 * per reading, coloured by a range that depends on whether the reading was taken before or after a
 * meal. loadData queries the newest page off the main thread and rebuilds the chart from the
 * shared entries, xLabels and colors lists. Dragging to the left edge calls loadMore, which
 * fetches the next older page, prepends it to those same lists and renumbers every point. loadData
 * also resets currentPage and loadingMore, so any reload discards the older pages. Listed bus
 * events trigger a reload once a first load has started.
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

public class CurveDayBsFragment extends BaseFragment {

    /**
     * Endless linear spin for the loading icon; it is built in onCreateView and started by
     * loadMore.
     */
    Animation rotateAnimation;
    @InjectView(R.id.chart_daybs)
    LineChart mChartDayBs;

    @InjectView(R.id.rlyt_loading)
    RelativeLayout mRlytLoading;
    @InjectView(R.id.iv_loading)
    ImageView mIvLoading;

    LineDataSet lineDataSet;
    /**
     * Readings per query page; loadMore treats a page shorter than this as the last one.
     */
    int pageSize = 20;

    private View rootView;
    /**
     * Set as soon as a load is scheduled, not when it finishes, so onVisible won't start a second
     * one.
     */
    private boolean dataLoaded = false;
    private boolean viewCreated = false;
    /**
     * Round-tripping a Date through dayFormat truncates it to local midnight, fullDateFormat
     * parses stored measure dates, and timeFormat makes two-line axis labels.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd\nHH:mm");
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Kept in step so that position i in each list describes the same reading, and an entry's x
     * index equals its position.
     */
    ArrayList<Entry> entries = new ArrayList<>();
    ArrayList<String> xLabels = new ArrayList<>();
    ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Filled by loadMore on the background thread and merged into the lists above once the task
     * succeeds.
     */
    ArrayList<Entry> pendingEntries;
    ArrayList<String> pendingDays;
    ArrayList<Integer> pendingColors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. When it is reused it must be
        // detached from its old parent before being returned, and EventBus registration happens
        // only on first inflation so it is never doubled.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) mViewGroup.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_curve_daybs, container, false);
            EventBus.getDefault().register(this);
        }
        // Re-injected every time so the view fields point at the kept view.
        ButterKnife.inject(this, rootView);
        if (userVisible) {
            loadData();
        }
        viewCreated = true;

        // A full turn around the icon's centre every 1.5 s, repeating without end (-1 means
        // infinite).
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setRepeatCount(-1);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);


        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads only on the first visible moment after the view exists; later refreshes come from
        // bus events.
        if (!dataLoaded && viewCreated) {
            loadData();
        }
    }

    public void loadData() {
        TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
            @Override
            public List<BloodSugar> doInBackground() throws Exception {

                // Page 1 is the newest pageSize readings, already re-sorted oldest first.
                List<BloodSugar> sugars = loadSugars(1);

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
                mChartDayBs.setDescription("");
                mChartDayBs.setNoDataText("");
                mChartDayBs.setNoDataTextDescription("");
                mChartDayBs.setDrawGridBackground(false);
                mChartDayBs.setTouchEnabled(true);
                mChartDayBs.setDragEnabled(true);
                mChartDayBs.setScaleYEnabled(false);
                mChartDayBs.setScaleXEnabled(true);
                mChartDayBs.setHighlightIndicatorEnabled(false);
                mChartDayBs.setHighlightEnabled(false);

                // Clearing the shared lists and resetting paging makes a reload start again from
                // page 1, dropping pages that loadMore added.
                entries.clear();
                xLabels.clear();
                colors.clear();
                // the chart now holds only the first page again
                currentPage = 1;
                loadingMore = false;

                // The axis text dimension is read in pixels and converted to sp for the chart's
                // text sizes.
                float textSize = DensityUtil2.pxToSp(getResources(), (int) getResources().getDimension(R.dimen.chat_axis_textsize));

                int index = 0;
                // Each reading becomes one point whose x index is its position in the page.
                for (BloodSugar sugar : result) {
                    try {
                        String day = timeFormat.format(fullDateFormat.parse(sugar.getMeasureDate()));
                        xLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Float value = Float.parseFloat(sugar.getMeasureValue());
                    String mealType = "aftermeal";
                    // Monitor time codes 01, 03 and 05 are coloured as before a meal; every other
                    // code is coloured as after a meal.
                    if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03")
                            || sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);
                    colors.add(color);
                    Entry entry = new Entry(value, index);
                    entry.setData(sugar);
                    entries.add(entry);
                    index++;
                }

                // no records: fill the x axis with empty points every 4 hours up to tomorrow midnight
                if (entries.size() == 0) {
                    // Formatting to day-only and parsing back yields today at 00:00.
                    Date date = null;
                    try {
                        date = dayFormat.parse(dayFormat.format(new Date()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // now is tomorrow's midnight, and j runs 0 to 6, so the seven zero-valued
                    // points sit 24, 20, 16, 12, 8, 4 and 0 hours before it, spanning today 00:00
                    // to tomorrow 00:00.
                    long now = date.getTime() + 24 * 3600 * 1000;
                    for (int j = 0; j <= 6; j++) {
                        Date date1 = new Date(now - (6 - j) * 4 * 3600 * 1000);
                        xLabels.add(timeFormat.format(date1));
                        Entry entry = new Entry(0, j);
                        entry.setData(null);
                        entries.add(entry);
                    }
                    isEmptyChart = true;
                }

                lineDataSet = new LineDataSet(entries, "");
                // Real data gets coloured lines, circles, fill, value labels and a tap marker. The
                // placeholders are drawn transparent, so only the axes and the time labels show.
                if (!isEmptyChart) {
                    lineDataSet.setLineWidth(1.5f);
                    lineDataSet.setCircleSize(4f);

                    if (colors.size() > 0) {
                        lineDataSet.setColors(colors);
                    }
                    lineDataSet.setDrawValues(true);
                    lineDataSet.setDrawFilled(true);
                    lineDataSet.setCircleColors(colors);
                    lineDataSet.setValueTextSize(textSize);
                    TrendMarkerView mv = new TrendMarkerView(getActivity(), R.layout.chart_marker_view);
                    mChartDayBs.setMarkerView(mv);
                } else {
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setDrawFilled(false);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setColor(Color.TRANSPARENT);
                }

                LineData mChartData = new LineData(xLabels, lineDataSet);
                XAxis xAxis = mChartDayBs.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(true);
                xAxis.enableGridDashedLine(4f, 4f, 2f);
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setTextSize(textSize);

                YAxis leftAxis = mChartDayBs.getAxisLeft();
                leftAxis.setDrawGridLines(true);
                leftAxis.enableGridDashedLine(4f, 4f, 2f);
                leftAxis.setLabelCount(8);

                // The top of the Y axis is at least 20, otherwise the largest value plus 3: a
                // maximum of 12 gives 20, and a maximum of 18.5 gives 21.5.
                float f1 = lineDataSet.getYMax() + 3 < 20 ? 20 : lineDataSet.getYMax() + 3;
                leftAxis.setStartAtZero(true);
                leftAxis.setAxisMinValue(0);
                leftAxis.setAxisMaxValue(f1);
                leftAxis.setTextSize(textSize);
                YAxis rightAxis = mChartDayBs.getAxisRight();
                rightAxis.setEnabled(false);
                mChartDayBs.setData(mChartData);
                // Point labels and left-axis labels both show one decimal place.
                mChartData.setValueFormatter(new DefaultValueFormatter(1));
                leftAxis.setValueFormatter(new DefaultValueFormatter(1));

                Legend legend = mChartDayBs.getLegend();
                legend.setEnabled(false);
                mChartDayBs.animateX(500);


                // Resets zoom, limits the visible window to nine x positions and scrolls to the
                // right end so the newest readings show first.
                mChartDayBs.fitScreen();
                mChartDayBs.setVisibleXRange(9f);
                mChartDayBs.moveViewToX(xLabels.size());

                // Of these callbacks, only reaching the left edge does anything.
                mChartDayBs.setOnChartGestureListener(new OnChartGestureListener() {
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
                        // scrolled to the oldest point: fetch the next older page
                        if (!loadingMore) {
                            // loadingMore blocks re-entry while a fetch runs. It also stays set
                            // after a short or empty page, so reaching the edge again does nothing
                            // until loadData resets it.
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

            // A failed query leaves the chart as it was, and dataLoaded is already true.
            @Override
            public void onFailure(Exception e) {

            }
        });
        // Marked before the result arrives, which also lets bus events start reloads from now on.
        dataLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single register done on first inflation.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; any listed event type reloads from page 1, but only after a first
     * load has started.
     */
    public void onEventMainThread(BusEvent event) {
        if (dataLoaded && (event.getType().equals("BS_ADD") || event.getType().equals("BS_EDIT")
                || event.getType().equals("BS_DELETE") || event.getType().equals("LOGIN")
                || event.getType().equals("LOGOUT") || event.getType().equals("BS_SYNC") ||event.getType().equals("GOAL_CHANGE"))) {
            loadData();
        }
    }

    /**
     * Returns one page of the current user's readings whose IsDel is "0". The query orders them
     * newest first by measure date, then create date, skips (page - 1) * pageSize rows and takes
     * pageSize, so page 2 with 20 per page holds the 21st to 40th newest. The page is then
     * re-sorted ascending by measure date for left-to-right time order.
     */
    public List<BloodSugar> loadSugars(int page) {

        BloodSugarDao mBloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();
        QueryBuilder<BloodSugar> qb = mBloodSugarDao.queryBuilder();
        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()), BloodSugarDao.Properties.IsDel.eq("0"));
        qb.orderDesc(BloodSugarDao.Properties.MeasureDate, BloodSugarDao.Properties.CreateDate);
        List<BloodSugar> sugars = qb.limit(pageSize).offset((page - 1) * pageSize).list();
        // Collections.sort is stable, so readings with equal measure dates keep their
        // newest-created-first order from the query.
        Collections.sort(sugars, new Comparator<BloodSugar>() {//升序 从低到高
            @Override
            public int compare(BloodSugar lhs, BloodSugar rhs) {
                return compareByDate(lhs, rhs);
            }

            private int compareByDate(BloodSugar lhs, BloodSugar rhs) {
                // Compares the measure date strings as text; with the fixed-width layout that
                // fullDateFormat parses, text order is time order.
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });

        return sugars;
    }

    /**
     * True while an older page is being fetched, and left true once no more pages exist.
     */
    Boolean loadingMore = false;

    /**
     * Shows the spinner, fetches page currentPage + 1 in the background, builds its points into
     * the pending lists there, and on success prepends them before the existing points.
     */
    private void loadMore() {
        loadingMore = true;
        mRlytLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(rotateAnimation);

        TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
            @Override
            public List<BloodSugar> doInBackground() throws Exception {

                List<BloodSugar> sugars = loadSugars(currentPage + 1);
                int index = 0;
                pendingEntries = new ArrayList<Entry>();
                pendingDays = new ArrayList<String>();
                pendingColors = new ArrayList<Integer>();
                for (BloodSugar sugar : sugars) {
                    try {
                        String day = timeFormat.format(fullDateFormat.parse(sugar.getMeasureDate()));
                        pendingDays.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Float value = Float.parseFloat(sugar.getMeasureValue());
                    String mealType = "aftermeal";
                    if (sugar.getMonitorTimeCode().equals("01") || sugar.getMonitorTimeCode().equals("03")
                            || sugar.getMonitorTimeCode().equals("05")) {
                        mealType = "premeal";
                    }
                    int color = HealthIndicators.bloodSugarColor(getResources(), value, mealType);
                    pendingColors.add(color);
                    // Indexes start at 0 within the page; they are renumbered after the merge.
                    Entry entry = new Entry(value, index);
                    entry.setData(sugar);
                    pendingEntries.add(entry);
                    index++;
                }


                try {
                    // Delays the result by half a second, so the spinner shows at least that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


                return sugars;
            }
        }, new TaskCallback<List<BloodSugar>>() {
            @Override
            public void onSuccess(final List<BloodSugar> result) {
                if (result.size() > 0) {


                    // Older readings go in front, in the same order in all three lists, which
                    // keeps positions aligned.
                    colors.addAll(0, pendingColors);
                    xLabels.addAll(0, pendingDays);
                    entries.addAll(0, pendingEntries);

                    //修改 index
                    int j = 0;
                    // Renumbers x indexes to match the new positions: with 20 existing points and
                    // 20 older ones prepended, the former first point moves from index 0 to 20.
                    for (Entry entry1 : entries) {
                        entry1.setXIndex(j);
                        j++;
                    }



                    // Makes the chart recompute from the changed lists, then reapplies the
                    // nine-position window.
                    mChartDayBs.notifyDataSetChanged();
                    mChartDayBs.setVisibleXRange(9f);
                    mChartDayBs.animateX(300);


                    // After the 300 ms animation the spinner is hidden. A full page reopens
                    // loading, while a shorter one means no older data remains, so loadingMore
                    // stays true and the no-more message shows.
                    mChartDayBs.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvLoading.clearAnimation();
                            mRlytLoading.setVisibility(View.INVISIBLE);
                            if (result.size() == pageSize) {
                                loadingMore = false;
                            }else {
                                ToastUtils.show("没有更多了");
                            }
                        }
                    }, 300);

                    // Advanced only when rows arrived, so the next request asks for the following
                    // older page.
                    currentPage++;
                } else {
                    // An empty page hides the spinner at once and leaves loadingMore true, so no
                    // further fetches start.
                    ToastUtils.show("没有更多了");
                    mIvLoading.clearAnimation();
                    mRlytLoading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the spinner is removed, but loadingMore stays true.
                mIvLoading.clearAnimation();
                mRlytLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Highest page merged into the chart; loadData resets it to 1 and loadMore requests the one
     * after it.
     */
    private int currentPage = 1;
}
