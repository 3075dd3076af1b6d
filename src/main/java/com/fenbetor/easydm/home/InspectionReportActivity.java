/*
 * Shows the current user's inspection reports in a two-column staggered grid and keeps that list
 * current. loadReports picks a source: without login or network it reads cached reports from the
 * local database on a background task; otherwise it fetches them from the server and saves them
 * back to the database on a separate thread. Both paths, and the event bus handler for add, edit
 * and delete events, change the one reports list the adapter renders, re-sort it, and toggle the
 * progress layout and the no-report panel. The activity is on the event bus from onCreate until
 * onDestroy.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.model.ResponseEntity;
import com.fenbetor.android.utils.BeanUtils;
import com.fenbetor.android.utils.NetworkUtils;
import com.fenbetor.android.utils.ToastUtils;
import com.fenbetor.android.volley.BaseResponseListener;
import com.fenbetor.android.volley.ErrorMessages;
import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.InspectionReportDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.InspectionReportAdapter;
import com.fenbetor.easydm.model.InspectionReport;
import com.fenbetor.easydm.api2.RecordSync;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class InspectionReportActivity extends BaseActivity {

    @InjectView(R.id.title_inspection_report)
    TitleBarView mTitleInspectionReport;
    @InjectView(R.id.plyt_inspection_report)
    ProgressLayout mPlytInspectionReport;
    @InjectView(R.id.rlyt_no_report)
    RelativeLayout mRlyt_no_report;
    @InjectView(R.id.llyt_add_report)
    LinearLayout mLlytAddReport;
    @InjectView(R.id.lv_inspection_report)
    RecyclerView mLvInspectionReport;

    /**
     * The code only clears, fills and edits this instance and never reassigns it, so the list
     * handed to the adapter stays the one being changed.
     */
    private List<InspectionReport> reports =new ArrayList<>();
    private InspectionReportAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report);
        // Injection has to come before setupViews, which dereferences every injected field.
        ButterKnife.inject(this);

        setupViews();
        // From here until onDestroy, bus events reach onEventMainThread.
        EventBus.getDefault().register(this);

        // Retry reruns the whole load, which checks login and network again and so may switch
        // between server and cache.
        mPlytInspectionReport.setRetryListener(new ProgressLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadReports();
            }
        });
    }

     /**
      * Pauses the given image loader while the list is dragged or flung, as the two flags allow,
      * and resumes it when scrolling goes idle.
      */
     private class PauseOnScrollListener extends RecyclerView.OnScrollListener {

        private ImageLoader imageLoader;

        private final boolean pauseOnScroll;
        private final boolean pauseOnFling;

        public PauseOnScrollListener(ImageLoader imageLoader,boolean pauseOnScroll, boolean pauseOnFling) {
            this.pauseOnScroll = pauseOnScroll;
            this.pauseOnFling = pauseOnFling;
            this.imageLoader=imageLoader;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);      
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            if (imageLoader != null) {
                switch (scrollState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        imageLoader.resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (pauseOnScroll) {
                            imageLoader.pause();
                        } else {
                            imageLoader.resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (pauseOnFling) {
                            imageLoader.pause();
                        } else {
                            imageLoader.resume();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Shared by the title bar's right button and the add-report panel; both open
     * InspectionReportAddActivity with OPERATION set to add.
     */
    View.OnClickListener addReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent reportIntent = new Intent(InspectionReportActivity.this, InspectionReportAddActivity.class);
            reportIntent.putExtra("OPERATION", "add");
            startActivity(reportIntent);
        }
    };

    private void setupViews()
    {
        // Pause image loading while the user drags; keep loading during a fling.
        mLvInspectionReport.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));

        mTitleInspectionReport.getRightBtnImgView().setOnClickListener(addReportClickListener);

        mLlytAddReport.setOnClickListener(addReportClickListener);

        loadReports();

        adapter = new InspectionReportAdapter(this, reports);
        mLvInspectionReport.setAdapter(adapter);
        // Two columns laid out vertically, so cells in a column can differ in height.
        StaggeredGridLayoutManager layoutManager= new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mLvInspectionReport.setLayoutManager(layoutManager);
    }

    /**
     * Always starts from the loading state; each path then ends in content, empty or error, with
     * the no-report panel shown only when the list is empty.
     */
    public void loadReports() {

        mPlytInspectionReport.showLoading();

        // Either condition sends the load to the local cache, which the server path below fills
        // for the logged-in user.
        if (!EasyDMApplication.getInstance().isLoggedIn()
                || !NetworkUtils.isNetworkAvailable()) {

            TaskRunner.execute(new BackgroundTask<List<InspectionReport>>() {

                @Override
                public List<InspectionReport> doInBackground() throws Exception {
                    return loadReportList();
                }

                public List<InspectionReport> loadReportList() throws Exception {
                    // This only reads the database; the shared list is refilled in onSuccess on
                    // the main thread.
                    // Only the first page is requested, and queryReports ignores its page argument
                    // anyway.
                    List<InspectionReport> InspectionReports = new ArrayList<>();
                    for (InspectionReport report : queryReports(1)) {
                        InspectionReports.add(report);
                    }
                    return InspectionReports;
                }
            }, new TaskCallback<List<InspectionReport>>() {

                @Override
                public void onSuccess(List<InspectionReport> result) {
                    // Refills the shared list on the main thread, then sorts again although
                    // queryReports already orders by exam date, because only sortReports breaks
                    // ties by creation date.
                    reports.clear();
                    reports.addAll(result);
                    sortReports();
                    adapter.notifyDataSetChanged();
                    // An empty cache shows the error state plus the no-report panel, whereas an
                    // empty server result uses showEmpty.
                    if (reports.size() == 0) {
                        mPlytInspectionReport.showError();
                        mRlyt_no_report.setVisibility(View.VISIBLE);
                    } else {
                        mRlyt_no_report.setVisibility(View.GONE);
                        mPlytInspectionReport.showContent();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mPlytInspectionReport.showError();
                }
            });
        } else {

            RecordSync.fetchInspectionReports(new BaseResponseListener() {

                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        reports.clear();
                        // The entity is treated as a list of maps; each map's values are copied
                        // onto a new InspectionReport with BeanUtils.copyProperties.
                        ArrayList<Map> reportMapList = (ArrayList<Map>) response.getEntity();
                        for (int i = 0; i < reportMapList.size(); i++) {
                            InspectionReport report = new InspectionReport();
                            BeanUtils.copyProperties(reportMapList.get(i), report);
                            reports.add(report);
                        }
                        sortReports();
                        // 保存到数据库
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DatabaseHelper.getInstance().getDaoSession().getInspectionReportDao().getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (InspectionReport report : reports) {
                                            report.setUserId(EasyDMApplication.getInstance().getDmUser().getId());
                                            DatabaseHelper.getInstance().getDaoSession().getInspectionReportDao().insertOrReplace(report);
                                        }
                                    }
                                });
                            }
                        }).start();

                        // Content is shown before the size check, so an empty result switches
                        // straight to the empty state.
                        mPlytInspectionReport.showContent();
                        adapter.notifyDataSetChanged();
                        if (reports.size() == 0) {
                            mPlytInspectionReport.showEmpty();
                            mRlyt_no_report.setVisibility(View.VISIBLE);
                        } else {
                            mRlyt_no_report.setVisibility(View.GONE);
                        }
                    } else {
                        mPlytInspectionReport.showError();
                        // A response with no message shows the generic busy text.
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    }

                }

                @Override
                public void onFailure(VolleyError error) {
                    mPlytInspectionReport.showError();
                    ErrorMessages.showError(error);
                }

            });
        }
    }

    /**
     * Runs on the main thread for each BusEvent and matches on the type string; other types return
     * before the adapter is touched. Add appends and re-sorts. Edit replaces the first report with
     * the same reportId and re-sorts; with ids A, B and an edit for B, index 1 is replaced. If
     * nothing matches, the list keeps its items and is only re-sorted. Delete removes the first
     * match and skips sorting, since removing an item keeps the rest in order.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("INSPECTION_REPORT_ADD")) {
            InspectionReport report = (InspectionReport) event.getData();
            reports.add(report);
            sortReports();
        } else if (event.getType().equals("INSPECTION_REPORT_EDIT")) {
            InspectionReport report = (InspectionReport) event.getData();
            for (int i = 0; i < reports.size(); i++) {
                if (reports.get(i).getReportId().equals(report.getReportId())) {
                    reports.set(i, report);
                    break;
                }
            }
            sortReports();
        } else if (event.getType().equals(
                "INSPECTION_REPORT_DELETE")) {
            InspectionReport report = (InspectionReport) event.getData();
            for (int i = 0; i < reports.size(); i++) {
                if (reports.get(i).getReportId().equals(report.getReportId())) {
                    reports.remove(i);
                    break;
                }
            }
        } else {
            return;
        }
        adapter.notifyDataSetChanged();
        // An empty list here only shows the no-report panel; the progress layout keeps whatever
        // state it had.
        if (reports.size() == 0) {
            mRlyt_no_report.setVisibility(View.VISIBLE);
        } else {
            mRlyt_no_report.setVisibility(View.GONE);
            mPlytInspectionReport.showContent();
        }
    }

    /**
     * Returns only rows for the current user whose IsDel is the string "0", latest exam date
     * first. The query runs synchronously on the calling thread, which is why loadReports calls it
     * from the background task.
     */
    public List<InspectionReport> queryReports(int page) {
        QueryBuilder<InspectionReport> qb = DatabaseHelper.getInstance()
                .getDaoSession().getInspectionReportDao().queryBuilder();
        qb.where(InspectionReportDao.Properties.UserId.eq(EasyDMApplication.getInstance()
                        .getDmUser().getId()),
                InspectionReportDao.Properties.IsDel.eq("0"));
        // 按该字段排序
        qb.orderDesc(InspectionReportDao.Properties.ExamDate);
        List<InspectionReport> reportList = qb.list();

        return reportList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no event reaches the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 按照检查日期降序，创建日期降序排序
     */
    public void sortReports() {
        // For two reports with the same exam date, the one created later comes first; with
        // different exam dates, the later exam comes first whatever the creation dates. Both dates
        // must be non-null, since the comparison calls equals and compareTo on them.
        Collections.sort(reports, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareReports((InspectionReport) lhs,
                        (InspectionReport) rhs);
            }

            public int compareReports(InspectionReport o1,
                                              InspectionReport o2) {
                if (o1.getExamDate().equals(o2.getExamDate())) {
                    return o2.getCreateDate().compareTo(o1.getCreateDate());
                } else {
                    return o2.getExamDate().compareTo(o1.getExamDate());
                }
            }
        });
    }
}
