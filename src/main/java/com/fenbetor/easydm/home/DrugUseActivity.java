/*
 * Shows the current user's medication records grouped by day in an expandable list that loads ten
 * records at a time. recordsByDay is the single model. loadRecords fills it from page 1 on a
 * worker thread, the load-more listener appends the batch that follows the records already held,
 * and bus events add, replace or remove single records. Each path parses the record's JSON drug
 * detail into a list of maps and re-sorts the affected day by use time. The adapter reads this
 * same map, and the empty-state view follows whether any day remains. The title-bar button and the
 * add layout open DrugUseAddActivity in "add" mode.
 */
package com.fenbetor.easydm.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.DrugUseDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.DrugUseAdapter;
import com.fenbetor.easydm.model.DrugUse;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 药历-Activity
 */
public class DrugUseActivity extends BaseActivity {


    @InjectView(R.id.title_drug)
    TitleBarView mTitleDrug;
    @InjectView(R.id.lv_drug_list)
    EndlessExpandableListView mLvDrugList;
    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlyt_norecord;
    @InjectView(R.id.llyt_add_record)
    LinearLayout mLlytAddRecord;

    // 数据Map，按日期倒序
    private TreeMap<String, LinkedHashMap<String, DrugUse>> recordsByDay = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return obj2.compareTo(obj1);
        }
    });


    // 数据dao
    private DrugUseDao drugUseDao;
    // 数据适配器
    private DrugUseAdapter drugUseAdapter;

    /**
     * One Bundle is reused for every add click. Only "OPERATION" is ever put, so each intent
     * carries the same extras.
     */
    private Bundle extras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug_all);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);


        // The DAO must be set before loadRecords, because its queries use it.
        drugUseDao = DatabaseHelper.getInstance().getDaoSession().getDrugUseDao();
        extras = new Bundle();

        loadRecords();


    }

    /**
     * 加载数据
     */
    private void loadRecords() {

        TaskRunner.execute(new BackgroundTask<TreeMap<String, LinkedHashMap<String, DrugUse>>>() {

            @Override
            public TreeMap<String, LinkedHashMap<String, DrugUse>> doInBackground() throws Exception {

                //清空上次遗留的数据
                recordsByDay.clear();

                //读取第一页数据
                List<DrugUse> recordList = queryRecordPage(1);

                for (DrugUse drugUseRecord : recordList) {

                    //保存数据到Map中
                    String key = drugUseRecord.getUseDay();

                    //将数据进行转换，服用详情为string类型，通过gson转换成装有hs的list
                    Gson gson = new Gson();

                    // DrugDetail holds a JSON array. Gson turns it into a list of HashMaps, which
                    // setDrugs stores for the adapter. A null detail string gives a null list.
                    List<Map> druglistmapls = gson.fromJson(drugUseRecord.getDrugDetail(), new TypeToken<List<HashMap>>() {
                    }.getType());
                    drugUseRecord.setDrugs(druglistmapls);

                    if (!recordsByDay.containsKey(key)) {
                        LinkedHashMap<String, DrugUse> drugUseMap = new LinkedHashMap<String, DrugUse>();
                        recordsByDay.put(key, drugUseMap);
                    }
                    LinkedHashMap<String, DrugUse> drugUseLinkedHashMap = recordsByDay.get(key);
                    // Records are keyed by DrugUseId, so a repeated id within one day replaces the
                    // earlier record instead of adding a row.
                    drugUseLinkedHashMap.put(drugUseRecord.getDrugUseId(), drugUseRecord);

                }

                // Each day is sorted once after all inserts. This turns the query's descending
                // order into UseDate ascending within the day.
                for (LinkedHashMap<String, DrugUse> drugUseMap : recordsByDay.values()) {
                    sortRecordsByDate(drugUseMap);
                }


                return recordsByDay;
            }

        }, new TaskCallback<TreeMap<String, LinkedHashMap<String, DrugUse>>>() {
            @Override
            public void onSuccess(TreeMap<String, LinkedHashMap<String, DrugUse>> result) {

                mLvDrugList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning true consumes the group click, so tapping a day header neither
                        // expands nor collapses it.
                        return true;
                    }
                });
                mLvDrugList.setOnLoadMoreListener(loadMoreListener);


                drugUseAdapter = new DrugUseAdapter(DrugUseActivity.this, result);
                mLvDrugList.setAdapter(drugUseAdapter);


                //若无数据，显示无记录View
                if (recordsByDay.size() != 0) {
                    mRlyt_norecord.setVisibility(View.GONE);
                } else {
                    mRlyt_norecord.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(Exception e) {
                // On failure the map is reset to empty and wrapped in a new adapter, so later bus
                // events still have an adapter to notify.
                recordsByDay.clear();
                drugUseAdapter = new DrugUseAdapter(DrugUseActivity.this, recordsByDay);
                mLvDrugList.setAdapter(drugUseAdapter);
                mRlyt_norecord.setVisibility(View.VISIBLE);
            }

        });


        // These listeners are attached right away and do not wait for the load task to finish.
        mTitleDrug.getRightBtnImgView().setOnClickListener(addRecordClickListener);
        mLlytAddRecord.setOnClickListener(addRecordClickListener);


    }

    /**
     * 点击view回调事件
     */

    View.OnClickListener addRecordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(DrugUseActivity.this, DrugUseAddActivity.class);
            // "add" tells the add screen to create a new record.
            extras.putString("OPERATION", "add");
            intent.putExtras(extras);
            startActivity(intent);

        }
    };


    /**
     * 加载更多记录
     */
    private int currentPage = 1;
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is the count of records now held, not currentPage, so records added or
            // removed by events shift it. For example, 10 records from page 1 plus one from
            // DRUG_ADD give an offset of 11.
            int loaded = 0;
            for (LinkedHashMap<String, DrugUse> dayRecords : recordsByDay.values()) {
                loaded += dayRecords.size();
            }
            final int loadedCount = loaded;

            TaskRunner.execute(new BackgroundTask<List<DrugUse>>() {
                @Override
                public List<DrugUse> doInBackground() throws Exception {
                    //读取下一页数据
                    List<DrugUse> recordList = queryRecordPageFrom(loadedCount);

                    for (DrugUse record : recordList) {
                        //将数据进行转换，服用详情为string类型，通过gson转换成装有hs的list
                        Gson gson = new Gson();
                        List<Map> druglistmapls = gson.fromJson(record.getDrugDetail(), new TypeToken<List<HashMap>>() {
                        }.getType());
                        record.setDrugs(druglistmapls);
                    }




                    //延时500毫秒
                    try {
                        // Each batch is held back 500 ms on the worker thread. An interrupt only
                        // prints the stack trace, and the list is still returned.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return recordList;
                }

            }, new TaskCallback<List<DrugUse>>() {
                @Override
                public void onSuccess(List<DrugUse> result) {
                    //若返回数据为空，不再加载更多数据
                    if (result.size() <= 0) {
                        // An empty batch turns further loading off.
                        mLvDrugList.setCanLoadMore(false);
                    } else {
                        List<String> sortArray = new ArrayList<String>();
                        for (DrugUse record : result) {
                            // 日期
                            String key = record.getUseDay();

                            // 如果日期不存在，新增
                            if (!recordsByDay.containsKey(key)) {
                                recordsByDay.put(key, new LinkedHashMap<String, DrugUse>());
                            }

                            LinkedHashMap<String, DrugUse> record_list = recordsByDay.get(key);
                            record_list.put(record.getDrugUseId(), record);

                            // sortArray gets the record's day once per record, so a day with
                            // several new records is sorted several times with the same outcome.
                            sortArray.add(key);
                        }

                        for (String day : sortArray) {

                            sortRecordsByDate(recordsByDay.get(day));
                        }
                        // currentPage is incremented, but the query offset comes from loadedCount.
                        currentPage++;
                        drugUseAdapter.notifyDataSetChanged();
                        mLvDrugList.onLoadMoreComplete();

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Failure only ends the loading state and leaves the data and setCanLoadMore
                    // untouched.
                    mLvDrugList.onLoadMoreComplete();
                }

            });
        }
    };

    /**
     * 使用列表事件通知事件
     */
    public void onEventMainThread(BusEvent event) {

        // 添加或修改事件
        if (event.getType().equals("DRUG_ADD") || event.getType().equals("DRUG_EDIT")) {

            //获取DrugUse对象
            DrugUse mDrugUse = (DrugUse) event.getData();
            //判断Map是否有该日期，有加入到该日期数据LinkMap，没有新生成一个LinkMap，加入到次Map

            if (recordsByDay.containsKey(mDrugUse.getUseDay())) {

                // DRUG_ADD and DRUG_EDIT share this path. Putting under an existing DrugUseId
                // replaces that record within its day.
                LinkedHashMap<String, DrugUse> datemap = recordsByDay.get(mDrugUse.getUseDay());
                Gson gson = new Gson();

                List<Map> druglistmapls = gson.fromJson(mDrugUse.getDrugDetail(), new TypeToken<List<HashMap>>() {
                }.getType());
                mDrugUse.setDrugs(druglistmapls);

                //id做为key
                datemap.put(mDrugUse.getDrugUseId(), mDrugUse);
                // A new key lands at the end of the LinkedHashMap, and a replaced key keeps its
                // old slot, so the day is re-sorted in both cases.
                sortRecordsByDate(datemap);


            } else {
                LinkedHashMap<String, DrugUse> newmap = new LinkedHashMap<String, DrugUse>();
                Gson gson = new Gson();

                List<Map> druglistmapls = gson.fromJson(mDrugUse.getDrugDetail(), new TypeToken<List<HashMap>>() {
                }.getType());
                mDrugUse.setDrugs(druglistmapls);


                //id做为key
                newmap.put(mDrugUse.getDrugUseId(), mDrugUse);
                // The TreeMap places the new day by the reversed comparator. A single record needs
                // no sorting.
                recordsByDay.put(mDrugUse.getUseDay(), newmap);


            }

            drugUseAdapter.notifyDataSetChanged();

        } else if (event.getType().equals("DRUGD_ELETE")) {

            DrugUse mDrugUse = (DrugUse) event.getData();
            // get returns null for an unknown day, and the handler then returns before notifying
            // the adapter or updating the empty state.
            LinkedHashMap<String, DrugUse> datemap = recordsByDay.get(mDrugUse.getUseDay());
            if (datemap == null) {
                return;
            }
            //id做为key
            datemap.remove(mDrugUse.getDrugUseId());

            // A day left with no records is dropped, so no header without children remains and
            // size() counts only days that have records.
            if (datemap.size() == 0) {
                recordsByDay.remove(mDrugUse.getUseDay());
            }


            drugUseAdapter.notifyDataSetChanged();

        } else {
            // Any other event type leaves the list and the empty state unchanged.
            return;
        }

        //若无数据，显示无记录View
        if (recordsByDay.size() != 0) {
            // Runs after both the add/edit and the delete branch, so the empty state reflects the
            // map's new size.
            mRlyt_norecord.setVisibility(View.GONE);
        } else {
            mRlyt_norecord.setVisibility(View.VISIBLE);
        }


    }

    /**
     * 按照用药时间点进行排序
     */
    private void sortRecordsByDate(LinkedHashMap<String, DrugUse> sortedHashMap) {


        // A LinkedHashMap keeps only insertion order and cannot be sorted in place. The records
        // are copied to a list and sorted by UseDate ascending: records inserted with UseDate b
        // then a come out as a then b.
        List<DrugUse> eventsList = new ArrayList<DrugUse>(sortedHashMap.values());
        Collections.sort(eventsList, new Comparator<DrugUse>() {

            @Override
            public int compare(DrugUse lhs, DrugUse rhs) {

                return lhs.getUseDate().compareTo(rhs.getUseDate());
            }
        });

        // Clearing and reinserting in the sorted order rewrites the iteration order the adapter
        // sees. The keys stay the same.
        sortedHashMap.clear();

        for (DrugUse record : eventsList) {
            // 添加到列表
            sortedHashMap.put(record.getDrugUseId(), record);
        }
    }

    /**
     * 取当前用户的分页数据，每页10条，倒序排列
     */
    public List<DrugUse> queryRecordPage(int page) {
        // Page 1 gives 0, page 2 gives 10, and page 3 gives 20.
        return queryRecordPageFrom((page - 1) * 10);
    }

    /**
     * 取当前用户从给定偏移量开始的10条数据，倒序排列
     */
    private List<DrugUse> queryRecordPageFrom(int offset) {
        QueryBuilder<DrugUse> qb = drugUseDao.queryBuilder();

        // Only rows for the logged-in user with IsDel equal to "0" are returned.
        qb.where(DrugUseDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                DrugUseDao.Properties.IsDel.eq("0"));

        // Ordering by UseDay and then UseDate, both descending, makes the offsets walk back from
        // the latest day. sortRecordsByDate later flips each day to ascending.
        qb.orderDesc(DrugUseDao.Properties.UseDay, DrugUseDao.Properties.UseDate);

        // Page size is 10, matching the (page - 1) * 10 value in queryRecordPage.
        qb.limit(10);

        // The offset counts rows in this filtered and ordered result.
        qb.offset(offset);

        return qb.list();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
