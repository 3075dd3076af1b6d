/*
 * Shows a searchable doctor list: on create it focuses the search box, then loads doctors from the
 * local database when no network is available or from the server otherwise. Both paths hand the
 * full list to a DoctorListAdapter in search mode and only then attach a text watcher, so
 * filtering works only after the data has arrived. Each text change lowercases the query, narrows
 * the adapter by name and swaps the list for the no-result layout when nothing matches. Doctors
 * fetched from the server are also written to the database, which is the table the offline path
 * reads.
 */
package com.fenbetor.easydm.doctor;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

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
import com.fenbetor.android.widget.edittext.ClearEditText;
import com.fenbetor.android.widget.listview.ListViewForScrollView;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.api2.DoctorApi;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.dao.DoctorInfoDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.doctor.adapter.DoctorListAdapter;
import com.fenbetor.easydm.model.DoctorInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description: 按关键词搜索医生
 */

public class DoctorSearchActivity extends BaseActivity {

    @InjectView(R.id.etv_search_word)
    ClearEditText mEtvSearchWord;
    @InjectView(R.id.tv_cancel)
    TextView mTvCancel;
    @InjectView(R.id.lv_doctor_list)
    ListViewForScrollView mLvDoctorList;
    @InjectView(R.id.rlyt_no_result)
    RelativeLayout mRlytNoResult;

    /**
     * DAO over the local doctor table; it is set in onCreate before either load path uses it.
     */
    private DoctorInfoDao mDoctorInfoDao;
    /**
     * Holds the loaded doctors: the offline task replaces it with the query result, the online
     * path appends server items to it, and a background thread later reads it to persist them.
     */
    private List<DoctorInfo> mDoctorList = new ArrayList<DoctorInfo>();
    /**
     * Search-mode adapter, created only after a load finishes; the text watchers call filter on
     * it.
     */
    private DoctorListAdapter mDoctorAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_search);
        ButterKnife.inject(this);
        mDoctorInfoDao = DatabaseHelper.getInstance().getDaoSession().getDoctorInfoDao();

        // Runs 200 ms after creation: it makes the box focusable, focuses it and asks for the
        // keyboard with flag 1, which is InputMethodManager.SHOW_IMPLICIT.
        mEtvSearchWord.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtvSearchWord.setFocusable(true);
                mEtvSearchWord.setFocusableInTouchMode(true);
                mEtvSearchWord.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtvSearchWord, 1);
            }
        }, 200);

        // Offline path: reads the cached doctors on a background task, in the order
        // loadDoctorsFromDb gives.
        if (!NetworkUtils.isNetworkAvailable()) {
            TaskRunner.execute( new BackgroundTask<List<DoctorInfo>>() {
                @Override
                public List<DoctorInfo> doInBackground() throws Exception {
                    // The field is replaced on the worker thread, while onSuccess works with the
                    // returned value.
                    mDoctorList = loadDoctorsFromDb();
                    return mDoctorList;
                }
            }, new TaskCallback<List<DoctorInfo>>(){
                @Override
                public void onSuccess(List<DoctorInfo> value) {
                    // In search mode the adapter copies the list into its full list and shows no
                    // rows until text is typed.
                    mDoctorAdapter = new DoctorListAdapter(DoctorSearchActivity.this, value, true);
                    mLvDoctorList.setAdapter(mDoctorAdapter);
                    mEtvSearchWord.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable text) {
                            String filter = mEtvSearchWord
                                    .getText().toString().toLowerCase(Locale.getDefault());
                            mDoctorAdapter.filter(filter);
                            if (mDoctorAdapter.getCount() == 0) {
                                mRlytNoResult.setVisibility(View.VISIBLE);
                                mLvDoctorList.setVisibility(View.GONE);
                            } else {
                                mRlytNoResult.setVisibility(View.GONE);
                                mLvDoctorList.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        } else {
            // Online path: asks for page 1 with a page size of 1000, so a single request supplies
            // the list and all further searching happens locally.
            Map<String, String> params = new HashMap<String, String>();
            // When the channel from HealthIndicators.getUmengChannel() is "xiamen", the request
            // also carries a fixed hospitalCode parameter.
            if (HealthIndicators.getUmengChannel().equals("xiamen")) {
                params.put("hospitalCode", "361999");
            }
            params.put("page", "1");
            params.put("pageSize", "1000");
            DoctorApi.searchDoctor(params, new BaseResponseListener<Object>() {
                @Override
                public void onFailure(VolleyError error) {
                    // The error goes to ErrorMessages.showError; no adapter or watcher is set, so
                    // the list stays empty.
                    ErrorMessages.showError(error);
                }

                @Override
                public void onSuccess(ResponseEntity response) {
                    if (response.isSuccess()) {
                        // The entity is read as a map whose "items" key holds a list of maps, one
                        // per doctor.
                        Map<String, List<Map>> result = (Map<String, List<Map>>) response.getEntity();
                        List<Map> map = result.get("items");
                        for (int i = 0; i < map.size(); i++) {
                            Map m = map.get(i);
                            DoctorInfo doctorInfo = new DoctorInfo();
                            // Each server map is copied field by field into a new DoctorInfo.
                            BeanUtils.copyProperties(m, doctorInfo);
                            // Items are appended to mDoctorList, which is still empty at this
                            // point because nothing else fills it on this path.
                            mDoctorList.add(doctorInfo);
                        }
                        mDoctorAdapter = new DoctorListAdapter(DoctorSearchActivity.this, mDoctorList, true);
                        mLvDoctorList.setAdapter(mDoctorAdapter);

                        mEtvSearchWord.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable text) {
                                String filterText = mEtvSearchWord
                                        .getText().toString().toLowerCase(Locale.getDefault());
                                mDoctorAdapter.filter(filterText);
                                if (mDoctorAdapter.getCount() == 0) {
                                    mRlytNoResult.setVisibility(View.VISIBLE);
                                    mLvDoctorList.setVisibility(View.GONE);
                                } else {
                                    mRlytNoResult.setVisibility(View.GONE);
                                    mLvDoctorList.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // 将获取到的医生列表保存到数据库
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // runInTx wraps all inserts in one transaction, and
                                // insertOrReplace overwrites a row that has the same key.
                                mDoctorInfoDao.getSession().runInTx(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < mDoctorList.size(); i++) {
                                            DoctorInfo mDoctorInfo = mDoctorList.get(i);
                                            mDoctorInfoDao.insertOrReplace(mDoctorInfo);
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        // A failed response shows the server message, or a fixed busy-network text
                        // when that message is null. It then sets an adapter over the still-empty
                        // list with no text watcher, so typing changes nothing.
                        ToastUtils.show(response.getMessage() == null ? "网络繁忙请稍后再试" : response.getMessage().toString());
                        mDoctorAdapter = new DoctorListAdapter(DoctorSearchActivity.this, mDoctorList, true);
                        mLvDoctorList.setAdapter(mDoctorAdapter);
                    }
                }
            });
        }
    }

    // 从数据库中载入医生列表
    public List<DoctorInfo> loadDoctorsFromDb() {
        // Returns every cached doctor ordered by the Sort property, highest first; an empty table
        // gives an empty list.
        QueryBuilder<DoctorInfo> qb = mDoctorInfoDao.queryBuilder();
        qb.orderDesc(DoctorInfoDao.Properties.Sort);
        List<DoctorInfo> itemList = qb.list();
        return itemList;
    }

    @OnClick(R.id.tv_cancel)
    public void onCancelSearch(){
        // Closes the screen; the view injector binds it to the cancel text.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses while a view has focus; HIDE_NOT_ALWAYS
        // leaves it open if it was shown with SHOW_FORCED.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
