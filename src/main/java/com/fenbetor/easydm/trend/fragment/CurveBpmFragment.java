/*
 * Shows the current user's stored blood pressure readings as a chart with one sbp line and one dbp
 * line, loaded page by page from the local greenDAO database. loadChartData queries the newest
 * page on a background task and rebuilds the whole chart from it. It is started from onCreateView
 * or onVisible once the view exists, and again from onEventMainThread when data-changing bus
 * events arrive. Dragging the chart to its left edge calls loadNextPage, which fetches the next
 * older page and prepends it to the shared entry and label lists. currentPage and isLoadingMore
 * coordinate these two paths, and loadBloodPressurePage supplies every page sorted oldest first.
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
import com.fenbetor.easydm.dao.BloodPressureDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.dict.HealthThresholds;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.BloodPressure;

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

public class CurveBpmFragment extends BaseFragment {

    /**
     * Kept across view re-creation so the same hierarchy, and the chart state in it, is reused
     * instead of inflated again.
     */
    private View rootView;

    @InjectView(R.id.chart_bpm) LineChart mChartBpm;

    @InjectView(R.id.rlyt_loading) RelativeLayout mRlytLoading;
    @InjectView(R.id.iv_loading) ImageView mIvLoading;

    /**
     * dataLoaded becomes true once the first load is scheduled, and viewReady once the views are
     * bound; onVisible loads only when the view is ready and nothing has been loaded yet.
     */
    private boolean dataLoaded = false;
    private boolean viewReady = false;

    Animation loadingAnimation;

    /**
     * Rows per query page; a page returning exactly this many rows is taken as a sign that older
     * rows may still exist.
     */
    int pageSize = 50;

    /**
     * x-axis label for each reading: month-day on one line, hour:minute below it.
     */
    SimpleDateFormat timeLabelFormat = new SimpleDateFormat("MM-dd\nHH:mm");
    SimpleDateFormat dayLabelFormat = new SimpleDateFormat("MM-dd");
    /**
     * The stored measure date is fixed width with the most significant field first, which is why
     * plain string comparison in loadBloodPressurePage orders readings in time.
     */
    SimpleDateFormat measureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Shared by both load paths: the label at position i in xLabels belongs to the entries whose
     * xIndex is i, so all three lists must stay the same length and order.
     */
    ArrayList<Entry> sbpEntries = new ArrayList<Entry>();
    ArrayList<Entry> dbpEntries = new ArrayList<Entry>();
    ArrayList<String> xLabels = new ArrayList<String>();

    /**
     * Guards left-edge loading: true from the start of loadNextPage until a full page has been
     * shown, and left true after an empty page, a short page or a failure.
     */
    Boolean isLoadingMore = false;
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to its previous parent; it is detached first because
        // Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
            if (mViewGroup != null) mViewGroup.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_curve_bpm, container, false);

            // Registration happens only on the first inflate, matching the single unregister in
            // onDestroy, so a reused view never registers the same object twice.
            EventBus.getDefault().register(this);
        }

        // Binding runs on every call, including for a reused root, so the injected fields always
        // point at this hierarchy.
        ButterKnife.inject(this, rootView);

        // userVisible may already be true when the view is rebuilt; viewReady is set after this
        // check so onVisible does not trigger a second load for the same view.
        if(userVisible){
            loadChartData();
        }
        viewReady = true;

        // Spins mIvLoading around its own centre, one turn per 1.5 s, endlessly, while
        // loadNextPage is fetching an older page.
        loadingAnimation = new RotateAnimation(0f,359f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setDuration(1500);// 动画持续时间
        loadingAnimation.setRepeatCount(Animation.INFINITE); // 重复次数
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);

        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();

        if(!dataLoaded && viewReady){
            loadChartData();
        }
    }

    public void loadChartData() {
        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                //加载第一页数据
                List<BloodPressure> bloodPressures = loadFirstPage();

                return bloodPressures;
            }

            public List<BloodPressure> loadFirstPage() throws Exception {
                List<BloodPressure> bloodPressures = loadBloodPressurePage(1);
                return bloodPressures;
            }
        }, new TaskCallback<List<BloodPressure>>() {
            @Override
            public void onSuccess(List<BloodPressure> result) {
                // the user may have left the screen before the query finished
                if (!isAdded()) {
                    return;
                }
                // Set when there are no readings, so the chart is drawn with invisible placeholder
                // points instead of the two data lines.
                Boolean isEmptyChart = false;

                mChartBpm.setDescription("");
                mChartBpm.setNoDataText("");
                mChartBpm.setNoDataTextDescription("");

                // enable / disable grid background
                mChartBpm.setDrawGridBackground(false);

                // enable touch gestures
                mChartBpm.setTouchEnabled(true);

                // enable scaling and dragging
                mChartBpm.setDragEnabled(true);
                mChartBpm.setScaleYEnabled(false);
                mChartBpm.setScaleXEnabled(true);

                mChartBpm.setHighlightIndicatorEnabled(false);
                mChartBpm.setHighlightEnabled(false);

                float textSize = DensityUtil2.pxToSp(getResources(), (int) getResources().getDimension(R.dimen.chat_axis_textsize));

                // Fresh lists replace the shared ones, so any older pages prepended earlier by
                // loadNextPage are dropped from the chart.
                sbpEntries = new ArrayList<>();
                dbpEntries = new ArrayList<>();

                xLabels = new ArrayList<String>();

                // the chart now holds only the first page again, so older pages may load again
                currentPage = 1;
                isLoadingMore = false;

                // Readings arrive oldest first, so the x index grows with time and the newest
                // reading ends up at the right.
                int index = 0;
                for (BloodPressure item : result) {
                    try {
                        String day = timeLabelFormat.format(measureDateFormat.parse(item.getMeasureDate()));
                        xLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float sbp = Float.parseFloat(item.getSbp());
                    Float dbp = Float.parseFloat(item.getDbp());

                    sbpEntries.add(new Entry(sbp, index));
                    dbpEntries.add(new Entry(dbp, index));
                    index++;
                }

                // With no readings, seven day labels are built. If today is the 10th, date is the
                // 10th at midnight, now is the 11th at midnight, and i = 0..6 gives labels for the
                // 5th through the 11th.
                if (sbpEntries.size() == 0) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    Date date = null;
                    try {
                        date = dateFormat.parse(dateFormat.format(new Date()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The millisecond sums stay within int range: six days is 518,400,000, well
                    // below 2,147,483,647.
                    long now = date.getTime() + 24 * 3600 * 1000;

                    for (int i = 0; i <= 6; i++) {
                        Date d = new Date(now - 24 * 3600 * 1000 * (6 - i));
                        xLabels.add(dayLabelFormat.format(d));

                        // Zero-valued sbp entries keep the seven labels on the x axis; with
                        // circles, values and line colour switched off below, no line is seen. The
                        // dbp list stays empty here.
                        Entry entry = new Entry(0.0f, i);
                        entry.setData(null);
                        sbpEntries.add(entry);
                    }

                    isEmptyChart = true;
                }

                LineDataSet sbpDataSet = new LineDataSet(sbpEntries, "");
                LineDataSet dbpDataSet = new LineDataSet(dbpEntries, "");

                List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

                // Only real readings get both styled data sets; the empty case adds just the
                // invisible sbp set.
                if (!isEmptyChart) {
                    sbpDataSet.setLineWidth(1.5f);
                    sbpDataSet.setCircleSize(4f);
                    sbpDataSet.setColor(getResources().getColor(R.color.sugar_green));//折线颜色
                    sbpDataSet.setDrawValues(true);
                    sbpDataSet.setDrawFilled(false);
                    sbpDataSet.setValueTextSize(textSize);

                    dbpDataSet.setLineWidth(1.5f);
                    dbpDataSet.setCircleSize(4f);
                    dbpDataSet.setColor(getResources().getColor(R.color.text_blue));//折线颜色
                    dbpDataSet.setDrawValues(true);
                    dbpDataSet.setDrawFilled(false);
                    dbpDataSet.setValueTextSize(textSize);

                    dataSets.add(sbpDataSet);
                    dataSets.add(dbpDataSet);
                } else {
                    sbpDataSet.setDrawValues(false);
                    sbpDataSet.setDrawFilled(false);
                    sbpDataSet.setDrawCircles(false);
                    sbpDataSet.setColor(0);
                    dataSets.add(sbpDataSet);
                }

                LineData mChartData = new LineData(xLabels, dataSets);

                XAxis xAxis = mChartBpm.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setDrawGridLines(true);
                xAxis.enableGridDashedLine(4, 4, 2);
                xAxis.setAvoidFirstLastClipping(false);
                xAxis.setDrawLimitLinesBehindData(true);
                xAxis.setTextSize(textSize);

                YAxis leftAxis = mChartBpm.getAxisLeft();
                leftAxis.setDrawGridLines(true);
                leftAxis.enableGridDashedLine(4, 4, 2);
                leftAxis.setLabelCount(8);

                // Pads the y range by 30 beyond the data, with floors. A lowest dbp of 70 gives
                // yMin 40, while 55 would give 25 and is raised to 30. A highest sbp of 135 gives
                // yMax 165, while 110 would give 140 and is raised to 150.
                float yMin = dbpDataSet.getYMin() - 30 < 30 ? 30 : (dbpDataSet.getYMin() - 30);
                float yMax = sbpDataSet.getYMax() + 30 < 150 ? 150 : (sbpDataSet.getYMax() + 30);

                leftAxis.setStartAtZero(false);
                leftAxis.setAxisMinValue(yMin);
                leftAxis.setAxisMaxValue(yMax);

                leftAxis.setTextSize(textSize);

                // Dashed reference lines at the HealthThresholds sbp and dbp limits, each labelled
                // with its own value.
                LimitLine ll1 = new LimitLine(HealthThresholds.systolicBpLimit,String.valueOf(HealthThresholds.systolicBpLimit));
                ll1.enableDashedLine(20, 10, 0);
                ll1.setLineColor(getResources().getColor(R.color.sugar_yellow));
                ll1.setTextColor(getResources().getColor(R.color.sugar_yellow));
                ll1.setTextSize(textSize);

                LimitLine ll2 = new LimitLine(HealthThresholds.diastolicBpLimit,String.valueOf(HealthThresholds.diastolicBpLimit));
                ll2.enableDashedLine(20, 10, 0);
                ll2.setLineColor(getResources().getColor(R.color.sugar_yellow));
                ll2.setTextColor(getResources().getColor(R.color.sugar_yellow));
                ll2.setTextSize(textSize);

                // The axis object outlives each reload, so old limit lines are removed first;
                // otherwise every reload would add another pair.
                leftAxis.removeAllLimitLines();
                leftAxis.addLimitLine(ll1);
                leftAxis.addLimitLine(ll2);

                YAxis rightAxis = mChartBpm.getAxisRight();
                rightAxis.setEnabled(false);

                // set data
                mChartBpm.setData(mChartData);

                // Zero decimal places for both point values and axis labels.
                mChartData.setValueFormatter(new DefaultValueFormatter(0));
                leftAxis.setValueFormatter(new DefaultValueFormatter(0));

                Legend legend = mChartBpm.getLegend();
                legend.setEnabled(false);

                mChartBpm.animateX(500);

                // Shows nine x positions at a time and scrolls to the right end, where the newest
                // reading sits.
                mChartBpm.setVisibleXRange(9);
                mChartBpm.fitScreen();
                mChartBpm.moveViewToX(xLabels.size());

                mChartBpm.setOnChartGestureListener(new OnChartGestureListener() {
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

                    // Reaching the left edge means the oldest loaded reading is on screen, so the
                    // next older page is requested unless a load is running or loading has
                    // stopped.
                    @Override
                    public void onChartTranslateToXStart() {
                        if (!isLoadingMore) {
                            loadNextPage();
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

            // On failure the chart keeps whatever it showed before.
            @Override
            public void onFailure(Exception e) {

            }
        });

        // Set as soon as the task is handed to TaskRunner, before any result arrives, so onVisible
        // does not schedule a second load while this one runs.
        dataLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(BusEvent event) {
        // Events are ignored until a first load has been scheduled; each listed type triggers a
        // full reload back to page 1.
        if (dataLoaded) {
            if (event.getType().equals("BP_ADD") || event.getType().equals("BP_EDIT")
                    || event.getType().equals("BP_DELETE") || event.getType().equals("LOGIN")
                    || event.getType().equals("LOGOUT") || event.getType().equals("BP_SYNC")
                    || event.getType().equals("GOAL_CHANGE")) {
                loadChartData();
            }
        }
    }

    /**
     * Returns one page of the current user's rows whose IsDel is "0", picked newest first and
     * handed back oldest first.
     */
    public List<BloodPressure> loadBloodPressurePage(int page){
        BloodPressureDao mBloodPressureDao = DatabaseHelper.getInstance().getDaoSession().getBloodPressureDao();

        QueryBuilder<BloodPressure> qb = mBloodPressureDao.queryBuilder();
        qb.where(BloodPressureDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                new WhereCondition[]{BloodPressureDao.Properties.IsDel.eq("0")});

        qb.orderDesc(BloodPressureDao.Properties.MeasureDate, BloodPressureDao.Properties.CreateDate);

        // Pages start at 1: page 3 skips 100 rows and returns the next 50 when ordered newest
        // first, which are older than every row in pages 1 and 2.
        List<BloodPressure> bloodPressures = qb.limit(pageSize).offset((page - 1) * pageSize).list();

        //排序
        Collections.sort(bloodPressures, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByMeasureDate((BloodPressure) lhs, (BloodPressure) rhs);
            }

            // Turns the newest-first page into oldest-first; Collections.sort is stable, so rows
            // with equal measure dates keep their createDate-descending order from the query.
            public int compareByMeasureDate(BloodPressure lhs, BloodPressure rhs) {
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });

        return bloodPressures;
    }

    private void loadNextPage() {
        // Set before the background task starts, so more left-edge callbacks during the fetch do
        // not start a second load.
        isLoadingMore = true;

        mRlytLoading.setVisibility(View.VISIBLE);
        mIvLoading.startAnimation(loadingAnimation);

        TaskRunner.execute(new BackgroundTask() {
            @Override
            public Object doInBackground() throws Exception {
                //加载第x页数据
                List<BloodPressure> bloodPressures = loadNextPageInBackground();

                return bloodPressures;
            }

            public List<BloodPressure> loadNextPageInBackground() throws Exception {
                // currentPage still names the last page shown; it moves forward only in onSuccess
                // after the page has been merged.
                List<BloodPressure> bloodPressures = loadBloodPressurePage(currentPage + 1);

                // Built on the background task and read in onSuccess, so each call replaces the
                // previous page's pending lists instead of adding to them.
                pendingSbpEntries = new ArrayList<>();
                pendingDbpEntries = new ArrayList<>();

                pendingDayLabels = new ArrayList<>();

                // The new page is numbered from 0 here; onSuccess renumbers everything once it is
                // prepended.
                int index = 0;

                //把数据加入到队列
                for (BloodPressure item : bloodPressures) {
                    try {
                        String day = timeLabelFormat.format(measureDateFormat.parse(item.getMeasureDate()));
                        pendingDayLabels.add(day);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Float sbp = Float.parseFloat(item.getSbp());
                    Float dbp = Float.parseFloat(item.getDbp());

                    pendingSbpEntries.add(new Entry(sbp, index));
                    pendingDbpEntries.add(new Entry(dbp, index));
                    index++;
                }

                try {
                    // Keeps the spinner up for at least 500 ms plus the query time.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return bloodPressures;
            }
        }, new TaskCallback<List<BloodPressure>>() {
            @Override
            public void onSuccess(final List<BloodPressure> result) {
                // An empty page leaves isLoadingMore true, so further drags to the left edge do
                // nothing until loadChartData resets it.
                if (0 >= result.size()) {
                    ToastUtils.show("没有更多了");

                    mIvLoading.clearAnimation();
                    mRlytLoading.setVisibility(View.INVISIBLE);
                } else {
                    // Older readings go in front, so labels and entries keep their
                    // oldest-to-newest order.
                    xLabels.addAll(0, pendingDayLabels);
                    sbpEntries.addAll(0, pendingSbpEntries);
                    dbpEntries.addAll(0, pendingDbpEntries);

                    // After prepending, every entry gets its list position as xIndex again. With
                    // 50 loaded and 50 new, the new ones become 0..49 and the earlier ones shift
                    // from 0..49 to 50..99.
                    int j = 0;
                    for (Entry item : sbpEntries) {
                        item.setXIndex(j);

                        j += 1;
                    }

                    j = 0;

                    for (Entry item : dbpEntries) {
                        item.setXIndex(j);
                        j += 1;
                    }

                    mChartBpm.notifyDataSetChanged();
                    mChartBpm.setVisibleXRange(9);
                    mChartBpm.animateX(300);

                    // Waits 300 ms, the length of the animateX above, before hiding the spinner.
                    mChartBpm.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIvLoading.clearAnimation();
                            mRlytLoading.setVisibility(View.INVISIBLE);

                            // A full page may have older rows behind it, so loading is allowed
                            // again; a short page, say 20 rows, is the oldest data, so
                            // isLoadingMore stays true.
                            if(result.size() == pageSize){
                                isLoadingMore = false;
                            }else{
                                ToastUtils.show("没有更多了");
                            }
                        }
                    }, 300);

                    // Advanced at once rather than in the delayed runnable, so currentPage already
                    // matches the merged data while the spinner is still shown.
                    currentPage = currentPage + 1;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The spinner is hidden, but isLoadingMore stays true, so no further page is
                // requested until loadChartData runs again.
                mIvLoading.clearAnimation();
                mRlytLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Written on the background task of loadNextPage and read in its onSuccess; between loads they
     * hold the last fetched page.
     */
    ArrayList<Entry> pendingSbpEntries;
    ArrayList<Entry> pendingDbpEntries;
    ArrayList<String> pendingDayLabels;
}
