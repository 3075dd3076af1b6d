/*
 * Shows a paged list of doctors that can be filtered by hospital and by sort order. Rows come from
 * DoctorApi when the network is up and from the local greenDAO tables when it is not. onCreate
 * wires the views and the two popups, loadHospitals fills the hospital popup and loadDoctors
 * fetches the first page; the load-more listener then pulls later pages through requestDoctors
 * online or queryDoctors offline. The shared fields pageNumber, hasMorePages, orderSort and
 * hospitalCode decide the page and filter for every request, and picking an entry in either popup
 * resets paging to page 1 before reloading. Online results are written back to the database on
 * background threads, and follow changes arrive over EventBus to patch the matching rows in place.
 */
package com.fenbetor.easydm.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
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
import com.fenbetor.android.widget.button.FilterDropDownButton;
import com.fenbetor.android.widget.layout.ProgressLayout;
import com.fenbetor.android.widget.listview.EndlessListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.dao.HospitalDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.doctor.adapter.DoctorListAdapter;
import com.fenbetor.easydm.doctor.adapter.HospitalAdapter;
import com.fenbetor.easydm.doctor.adapter.SortOptionAdapter;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.model.DoctorInfo;
import com.fenbetor.easydm.model.Hospital;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorListActivity extends BaseActivity {
    @InjectView(R.id.lv_doctor_list)
    EndlessListView mLvDoctorList;
    @InjectView(R.id.plyt_doctor_list)
    ProgressLayout mPlytDoctorList;
    @InjectView(R.id.iv_right_btn)
    ImageView search;
    @InjectView(R.id.llyt_filter_tabs)
    View mFilterTabs;
    @InjectView(R.id.titlebar)
    TitleBarView mTitleBar;


    /**
     * The two adapters and the two FilterDropDownButton fields are set up only in the non-xiamen
     * branch of onCreate; in the other branch they stay null.
     */
    private HospitalAdapter hospitalAdapter;

    private SortOptionAdapter sortAdapter;

    private LayoutInflater inflater;
    private FilterDropDownButton hospitalFilter;
    private FilterDropDownButton sortFilter;

    /**
     * The hospital filter sent as hospitalCode with every request. When it is null, the parameter
     * is left out online and queryDoctors applies no hospital condition offline.
     */
    private String hospitalCode;

    private DoctorListAdapter doctorAdapter;
    /**
     * These are the two orderSort values. sortDefault is sent as 1 and orders offline rows by
     * Sort; sortAlternate is sent as 2 and orders them by FansCount ascending.
     */
    private final int sortDefault = 1;
    private final int sortAlternate = 2;
    /**
     * The backing list shared with each DoctorListAdapter built in loadDoctors. Pages are appended
     * to it, and a load of page 1 clears it first.
     */
    private List<DoctorInfo> doctorList = new ArrayList<>();

    private DoctorInfoDao doctorDao;
    /**
     * The page that the next request asks for. Online responses overwrite it with the server's
     * nextPage, while offline load-more increments it.
     */
    private int pageNumber = 1;
    /**
     * Copied from hasNextPage in online responses. When it is false, load-more is switched off on
     * the list.
     */
    private boolean hasMorePages = true;
    /**
     * The hospitals shown in the popup. Each refill in loadHospitals inserts the placeholder entry
     * "全部医院" at index 0, so a size of 1 means only that placeholder is present.
     */
    private List<Hospital> hospitalList = new ArrayList<>();
    private int orderSort = sortDefault;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        // Injection must run before anything touches the @InjectView fields. The EventBus
        // registration on the next line is paired with the unregister in onDestroy.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        search.setOnClickListener(searchClickListener);
        inflater = LayoutInflater.from(this);
        // This DAO is shared by the offline queries and by the background threads that cache
        // online results.
        doctorDao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();
        mPlytDoctorList.setEmptyLayout(R.layout.pl_empty_no_data);
        mPlytDoctorList.setCanEmptyRetry(false);
        mPlytDoctorList.setRetryListener(new ProgressLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                loadDoctors();
                // A size of 1 means only the placeholder is present, as after a failed hospital
                // fetch, so a retry fetches the hospitals again as well as the doctors.
                if (hospitalList.size() == 1) {
                    loadHospitals();
                }
            }
        });
        // When IS_GROUP_YLZ is true, the filter tabs are hidden, the list is locked to a fixed
        // hospitalCode and the title changes. The channel check below still runs, and in its
        // xiamen branch it overrides this hospitalCode.
        boolean isGroupYLZ = getIntent().getBooleanExtra("IS_GROUP_YLZ", false);
        if (isGroupYLZ) {
            mFilterTabs.setVisibility(View.GONE);
            hospitalCode = "361000";
            mTitleBar.setTitleText("照护团队");
        }
        // This branch builds no popup or adapter and loads no hospitals, so only loadDoctors below
        // runs.
        if (HealthIndicators.getUmengChannel().equals("xiamen")) {//如果渠道是厦门，只显示厦门医院
            mFilterTabs.setVisibility(View.GONE);
            hospitalCode = "361999";
        } else {
            hospitalFilter = (FilterDropDownButton) findViewById(R.id.fdb_choose_hospital);

            // Both popups inflate the same ppw_filter_hospital layout and its lv_hospital list;
            // only the adapter differs.
            View hospitalView = inflater.inflate(R.layout.ppw_filter_hospital, null);
            ListView mLvHospital = (ListView) hospitalView.findViewById(R.id.lv_hospital);
            hospitalAdapter = new HospitalAdapter(this, hospitalList);
            mLvHospital.setAdapter(hospitalAdapter);
            mLvHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hospitalAdapter.setSelectedPosition(position);
                    hospitalFilter.setText(hospitalAdapter.getHospital(position).getHospitalName());
                    hospitalFilter.dismissPopup();
                    //加载医院下的医生列表
                    hospitalCode = hospitalAdapter.getHospital(position).getHospitalCode();
                    // Picking a hospital re-enables load-more and restarts at page 1, so a
                    // successful loadDoctors clears doctorList before adding the new hospital's
                    // doctors.
                    mLvDoctorList.setCanLoadMore(true);
                    hasMorePages = true;
                    pageNumber = 1;
                    loadDoctors();
                }
            });
            hospitalFilter.setPopupView(hospitalView);

            sortFilter = (FilterDropDownButton) findViewById(R.id.fdb_choose_order);

            View sortView = inflater.inflate(R.layout.ppw_filter_hospital, null);
            ListView mLvSort = (ListView) sortView.findViewById(R.id.lv_hospital);
            sortAdapter = new SortOptionAdapter(this);
            mLvSort.setAdapter(sortAdapter);
            mLvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sortAdapter.setSelectedPosition(position);
                    sortFilter.setText(sortAdapter.getOption(position));
                    sortFilter.dismissPopup();
                    // The sort choice is matched by its label text. Only "默认排序" maps to
                    // sortDefault, and every other option maps to sortAlternate.
                    if ("默认排序".equals(sortAdapter.getOption(position))) {
                        orderSort = sortDefault;
                    } else {
                        orderSort = sortAlternate;
                    }
                    // As with the hospital popup, a new sort order restarts paging from page 1
                    // with load-more enabled.
                    mLvDoctorList.setCanLoadMore(true);
                    hasMorePages = true;
                    pageNumber = 1;
                    loadDoctors();

                }
            });
            sortFilter.setPopupView(sortView);

            // Hospitals are loaded only in this branch, because hospitalAdapter exists only here.
            loadHospitals();
        }
        // Runs in every branch, after any of the checks above has set hospitalCode.
        loadDoctors();


    }

    /**
     * 查询医院
     */
    private void loadHospitals() {
        // Online, the list is rebuilt from the response; offline, it is rebuilt from the hospital
        // table that earlier online responses filled. Each refill ends with the placeholder at
        // index 0 selected.
        if (NetworkUtils.isNetworkAvailable()) {
            DoctorApi.findHospital(new BaseResponseListener() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        hospitalList.clear();
                        // Each hospital entity is a map whose properties are copied by name into a
                        // Hospital. That Hospital is then cached on its own thread in its own
                        // transaction, and the thread touches only the database, never
                        // hospitalList.
                        for (Map m : (List<Map>) response.getEntity()) {
                            final Hospital hospitalModel = new Hospital();
                            BeanUtils.copyProperties(m, hospitalModel);//转成对象
                            hospitalList.add(hospitalModel);
                            new Thread() {
                                public void run() {
                                    final HospitalDao dao = DatabaseHelper.getInstance().getDaoSession().getHospitalDao();
                                    dao.getSession().runInTx(new Runnable() {
                                        public void run() {
                                            dao.insertOrReplace(hospitalModel);//存入数据库
                                        }
                                    });
                                }
                            }.start();
                        }

                        // The placeholder has only its id and name set. It is prepended after the
                        // real hospitals so that the selected position 0 stands for all hospitals.
                        Hospital allHospitalModel = new Hospital();
                        allHospitalModel.setHospitalId("all");
                        allHospitalModel.setHospitalName("全部医院");
                        hospitalList.add(0, allHospitalModel);
                        hospitalAdapter.setSelectedPosition(0);
                        hospitalAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(VolleyError error) {
                    // After a failed request the popup holds just the placeholder, which the retry
                    // listener in onCreate detects by the list's size of 1.
                    hospitalList.clear();
                    Hospital allHospitalModel = new Hospital();
                    allHospitalModel.setHospitalId("all");
                    allHospitalModel.setHospitalName("全部医院");
                    hospitalList.add(0, allHospitalModel);
                    hospitalAdapter.setSelectedPosition(0);
                    hospitalAdapter.notifyDataSetChanged();
                }
            });
        } else {
            HospitalDao dao = DatabaseHelper.getInstance().getDaoSession().getHospitalDao();
            // Reads every cached hospital row with no filter and no ordering.
            List<Hospital> list = dao.queryBuilder().list();
            hospitalList.clear();
            hospitalList.addAll(list);
            Hospital allHospitalModel = new Hospital();
            allHospitalModel.setHospitalId("all");
            allHospitalModel.setHospitalName("全部医院");
            hospitalList.add(0, allHospitalModel);
            hospitalAdapter.setSelectedPosition(0);
            hospitalAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 查询医生
     */
    private void loadDoctors() {
        // The loading state is shown first, and every branch below ends in the content, empty or
        // error state.
        mPlytDoctorList.showLoading();
        if (NetworkUtils.isNetworkAvailable()) {
            // The page size is fixed at 20, the same page size that queryDoctors uses offline.
            final Map params = new HashMap();
            params.put("page", pageNumber);
            params.put("pageSize", 20);
            params.put("orderSort", orderSort);
            if (hospitalCode != null) {
                params.put("hospitalCode", hospitalCode);
            }
            DoctorApi.searchDoctor(params, new BaseResponseListener<Object>() {
                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        // Page 1 means a fresh load (at start or after a filter change), so
                        // earlier rows are dropped before the new ones are appended.
                        if (pageNumber == 1) {
                            doctorList.clear();
                        }
                        Map entity = (Map) response.getEntity();
                        // The server's nextPage and hasNextPage drive the next load-more. For
                        // example, after page 1 returns nextPage 2 and hasNextPage true, load-more
                        // asks for page 2.
                        pageNumber = Integer.valueOf(entity.get("nextPage").toString());
                        hasMorePages = Boolean.parseBoolean(entity.get("hasNextPage").toString());
                        List<Map> data = (List<Map>) entity.get("items");
                        for (int index = 0; index < data.size(); index++) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            Map m = data.get(index);
                            BeanUtils.copyProperties(m, doctorInfo);
                            doctorList.add(doctorInfo);
                        }

                        // Each response installs a new adapter over the same doctorList. The
                        // load-more listener is attached only here, so none exists before the
                        // first response.
                        mLvDoctorList.setOnLoadMoreListener(loadMoreListener);
                        doctorAdapter = new DoctorListAdapter(DoctorListActivity.this, doctorList);
                        mLvDoctorList.setAdapter(doctorAdapter);
                        // Caches the whole doctorList on a background thread inside one
                        // transaction. insertOrReplace lets repeated loads of the same doctors
                        // overwrite their rows, and the Sort value written here is what
                        // queryDoctors orders by offline.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doctorDao.getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < doctorList.size(); i++) {
                                            DoctorInfo info = doctorList.get(i);
                                            info.setSort(i + 1 + (pageNumber - 1) * 20);
                                            doctorDao.insertOrReplace(info);
                                        }
                                    }
                                });
                            }
                        }).start();
                        // Calls showContent and then showEmpty, so an empty first page ends in the
                        // pl_empty_no_data layout set in onCreate.
                        mPlytDoctorList.showContent();
                        if (doctorList.size() == 0) {
                            mPlytDoctorList.showEmpty();
                        }
                        // When the server reports no next page, load-more is disabled; otherwise
                        // the list is told the pending load has finished.
                        if (!hasMorePages) {
                            mLvDoctorList.setCanLoadMore(false);
                        } else {
                            mLvDoctorList.onLoadMoreComplete();
                        }
                    } else {
                        // A non-success response still rebinds the listener and a new adapter over
                        // doctorList, which stays unchanged, so the
                        // doctorAdapter.notifyDataSetChanged call below has an adapter in both
                        // branches.
                        mPlytDoctorList.showError();
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                        mLvDoctorList.setOnLoadMoreListener(loadMoreListener);
                        doctorAdapter = new DoctorListAdapter(DoctorListActivity.this, doctorList);
                        mLvDoctorList.setAdapter(doctorAdapter);
                    }
                    doctorAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(VolleyError error) {
                    mPlytDoctorList.showError();
                    ErrorMessages.showError(error);
                }
            });
        } else {
            // Offline, rows come from whatever the online path cached. pageNumber is not advanced
            // here, so the next offline load-more increments it before querying.
            TaskRunner.execute(new BackgroundTask<List<DoctorInfo>>() {
                @Override
                public List<DoctorInfo> doInBackground() throws Exception {
                    // This runs on the background task, so only the query happens here and
                    // doctorList is changed on the main thread.
                    return queryDoctors(pageNumber);
                }
            }, new TaskCallback<List<DoctorInfo>>() {
                @Override
                public void onSuccess(List<DoctorInfo> result) {
                    if (pageNumber == 1) {
                        doctorList.clear();
                    }
                    doctorList.addAll(result);
                    mLvDoctorList.setOnLoadMoreListener(loadMoreListener);
                    doctorAdapter = new DoctorListAdapter(DoctorListActivity.this, doctorList);
                    mLvDoctorList.setAdapter(doctorAdapter);
                    // An empty offline result goes to the error state rather than to the empty
                    // layout used online.
                    if (doctorList.size() > 0) {
                        mPlytDoctorList.showContent();
                    } else {
                        mPlytDoctorList.showError();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mPlytDoctorList.showError();
                }
            });
        }
    }

    /**
     * 监听fans改变
     */
    public void onEventMainThread(BusEvent busEvent) {
        // Acts only on DOCTOR_ATTENTION events that carry a DoctorInfo. Every row with the same
        // doctorId gets the new fans count and attention code, and the adapter is refreshed for
        // each match. Under EventBus's naming rule, the onEventMainThread name makes these events
        // arrive on the main thread.
        if (busEvent.getType().equals("DOCTOR_ATTENTION")) {
            if (busEvent.getData() != null) {//更新
                DoctorInfo mData = (DoctorInfo) busEvent.getData();
                for (int i = 0; i < doctorList.size(); i++) {
                    if (mData.getDoctorId().equals(doctorList.get(i).getDoctorId())) {
                        doctorList.get(i).setFansCount(mData.getFansCount());
                        doctorList.get(i).setAttentionCode(mData.getAttentionCode());
                        doctorAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Builds the offline page query. Rows are ordered by Sort for sortDefault or by FansCount
     * ascending for sortAlternate, and every branch excludes doctorId "10000". The shown callers
     * run this inside TaskRunner background tasks.
     */
    public List<DoctorInfo> queryDoctors(int page) {
        QueryBuilder<DoctorInfo> qb = doctorDao.queryBuilder();
        if (orderSort == sortDefault) {
            qb.orderAsc(DoctorInfoDao.Properties.Sort);
        } else if (orderSort == sortAlternate) {
            qb.orderAsc(DoctorInfoDao.Properties.FansCount);
        }
        if (hospitalCode != null) {
            // Doctor rows are matched by HospitalId, so the code is first resolved to an id
            // through the hospital table. If no cached hospital has that code, only the doctorId
            // exclusion applies.
            HospitalDao dao = DatabaseHelper.getInstance().getDaoSession().getHospitalDao();
            List<Hospital> list = dao.queryBuilder().where(HospitalDao.Properties.HospitalCode.eq(hospitalCode)).list();
            if (list.size() > 0) {
                qb.where(DoctorInfoDao.Properties.HospitalId.eq(list.get(0).getHospitalId()), DoctorInfoDao.Properties.DoctorId.notEq("10000"));
            } else {
                qb.where(DoctorInfoDao.Properties.DoctorId.notEq("10000"));
            }
        } else {
            qb.where(DoctorInfoDao.Properties.DoctorId.notEq("10000"));
        }
        int pageSize = 20;
        // Page p covers rows (p-1)*20 through p*20-1. For example, page 3 skips 40 rows and
        // returns up to 20.
        return qb.limit(pageSize).offset((page - 1) * pageSize).list();
    }

    /**
     * The list calls this when it needs more rows. Online, it hands the current pageNumber (the
     * server's last nextPage) to requestDoctors; offline, it advances pageNumber and appends the
     * next local page.
     */
    private EndlessListView.OnLoadMoreListener loadMoreListener = new EndlessListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            if (NetworkUtils.isNetworkAvailable()) {
                final Map params = new HashMap();
                params.put("page", pageNumber);
                params.put("pageSize", 20);
                params.put("orderSort", orderSort);
                if (hospitalCode != null) {
                    params.put("hospitalCode", hospitalCode);
                }
                requestDoctors(params);
            } else {
                TaskRunner.execute(new BackgroundTask<List<DoctorInfo>>() {
                    @Override
                    public List<DoctorInfo> doInBackground() throws Exception {
                        // Increments before querying, so after an offline first load of page 1
                        // this asks for page 2. The increment happens on the background thread.
                        List<DoctorInfo> mDoctorInfos = queryDoctors(++pageNumber);
                        return mDoctorInfos;
                    }
                }, new TaskCallback<List<DoctorInfo>>() {
                    @Override
                    public void onSuccess(List<DoctorInfo> result) {
                        // An empty page turns load-more off until a filter change turns it on
                        // again, while a failed query only finishes the pending load so it can be
                        // tried again.
                        if (result.size() <= 0) {
                            mLvDoctorList.setCanLoadMore(false);
                        } else {
                            doctorList.addAll(result);
                            doctorAdapter.notifyDataSetChanged();
                            mLvDoctorList.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mLvDoctorList.onLoadMoreComplete();
                    }
                });
            }
        }
    };

    /**
     * Appends one server page for load-more. Unlike loadDoctors, it never clears doctorList or
     * replaces the adapter, so it uses the doctorAdapter set by an earlier loadDoctors response;
     * the listener that calls it is attached only there.
     */
    public void requestDoctors(final Map params) {
        DoctorApi.searchDoctor(params, new BaseResponseListener<Object>() {
            @Override
            public void onSuccess(ResponseEntity response) {
                if (response.isSuccess()) {
                    Map entity = (Map) response.getEntity();
                    pageNumber = Integer.valueOf(entity.get("nextPage").toString());
                    hasMorePages = Boolean.parseBoolean(entity.get("hasNextPage").toString());
                    List<Map> data = (List<Map>) entity.get("items");
                    // An empty items list disables load-more, and the pageNumber and hasMorePages
                    // just read are kept.
                    if (data.size() <= 0) {
                        mLvDoctorList.setCanLoadMore(false);
                    } else {
                        // The rows are collected in a separate list so the cache thread below
                        // writes only this page, not the whole doctorList.
                        final List<DoctorInfo> doctorInfos = new ArrayList<>();
                        for (int index = 0; index < data.size(); index++) {
                            DoctorInfo doctorInfo = new DoctorInfo();
                            Map m = data.get(index);
                            BeanUtils.copyProperties(m, doctorInfo);
                            doctorInfos.add(doctorInfo);
                        }
                        doctorList.addAll(doctorInfos);
                        doctorAdapter.notifyDataSetChanged();
                        if (!hasMorePages) {
                            mLvDoctorList.setCanLoadMore(false);
                        } else {
                            mLvDoctorList.onLoadMoreComplete();
                        }
                        if (doctorList.size() == 0) {
                            mPlytDoctorList.showEmpty();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                doctorDao.getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < doctorInfos.size(); i++) {
                                            DoctorInfo info = doctorInfos.get(i);
                                            info.setSort(i + 1 + (pageNumber - 1) * 20);
                                            doctorDao.insertOrReplace(info);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    // A non-success response or a failed request only finishes the pending load.
                    // pageNumber stays unchanged, so the next attempt requests the same page.
                    ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                    mLvDoctorList.onLoadMoreComplete();//请求网络顺利请求到数据，执行不成功如何处理
                }

            }

            @Override
            public void onFailure(VolleyError error) {
                ErrorMessages.showError(error);
                mLvDoctorList.onLoadMoreComplete(); //请求网络失败如何处理

            }

        });
    }

    /**
     * Opens DoctorSearchActivity when the search ImageView is tapped; onCreate attaches this
     * listener.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DoctorListActivity.this, DoctorSearchActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the destroyed activity from receiving DOCTOR_ATTENTION events, and
        // pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
