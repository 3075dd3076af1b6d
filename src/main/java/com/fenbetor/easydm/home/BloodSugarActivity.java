/*
 * Shows the current user's blood sugar records in an endless expandable list grouped by measure
 * day, with the newest day first and each day ordered by measure time. loadRecords fills
 * recordsByDay from the first 20 records and the adapter reads that same map. Load-more appends
 * pages from an offset equal to the records held, and onEventMainThread applies add, edit and
 * delete events to the map before refreshing. The no-record layout shows whenever the map has no
 * days.
 */
package com.fenbetor.easydm.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.BloodSugarDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.BloodSugarAdapter;
import com.fenbetor.easydm.model.BloodSugar;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BloodSugarActivity extends BaseActivity {
    private BloodSugarDao bloodSugarDao;

    // 记录数据
    // 默认降序，按天来存放
    private TreeMap<String, LinkedHashMap<String, BloodSugar>> recordsByDay = new TreeMap<>(new Comparator<String>() {

        // Inner maps key records by bloodSugarId, so a repeated id replaces the earlier record.
        // Reversed string order: compare("a", "b") returns "b".compareTo("a"), which is positive,
        // so "b" comes first.
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    });
    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlytNorecord;
    @InjectView(R.id.lv_bloodsugar_list)
    EndlessExpandableListView mLvBloodsugarList;
    private BloodSugarAdapter adapter;
    /**
     * Grows by one per non-empty load-more page; the next query's offset comes from the held
     * record count instead.
     */
    private int page = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bloodsugar_all);
        ButterKnife.inject(this);

        bloodSugarDao = DatabaseHelper.getInstance().getDaoSession().getBloodSugarDao();


        // 加载记录
        loadRecords();

        // 注册接收事件
        EventBus.getDefault().register(this);

    }

    /**
     * 加载记录（第一页）
     */
    private void loadRecords() {
        TaskRunner.execute(new BackgroundTask<TreeMap<String, LinkedHashMap<String, BloodSugar>>>() {
            @Override
            public TreeMap<String, LinkedHashMap<String, BloodSugar>> doInBackground() throws Exception {

                // Clearing the shared field makes a reload start with no days; this same map
                // object is filled and returned below.
                recordsByDay.clear();

                List<BloodSugar> bloodSugar = queryPage(1);

                for (BloodSugar record : bloodSugar) {

                    String dateStr = record.getMeasureDay();
                    // 按天处理
                    if (!recordsByDay.containsKey(dateStr)) {
                        LinkedHashMap<String, BloodSugar> map = new LinkedHashMap<>();
                        recordsByDay.put(dateStr, map);
                    }
                    LinkedHashMap<String, BloodSugar> map = recordsByDay.get(dateStr);
                    // 放入map
                    map.put(record.getBloodSugarId(), record);
                }


                // 按日期放入,同一天内再按时间点排序
                for (LinkedHashMap<String, BloodSugar> map : recordsByDay.values()) {

                    // 排序早->晚
                    sortByMeasureTime(map);

                }


                // Returns the field itself, so the adapter, the event handler and load-more all
                // work on one map.
                return recordsByDay;
            }
        }, new TaskCallback<TreeMap<String, LinkedHashMap<String, BloodSugar>>>() {
            @Override
            public void onSuccess(TreeMap<String, LinkedHashMap<String, BloodSugar>> result) {
                adapter = new BloodSugarAdapter(BloodSugarActivity.this, result);
                mLvBloodsugarList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(final ExpandableListView parent,
                                                final View v,
                                                int groupPosition,
                                                final long id) {
                        // Returning true marks the click as handled, so tapping a day header does
                        // not collapse or expand it.
                        return true;
                    }
                });

                // The load-more listener is attached only here, so no further page is requested
                // before the first load ends.
                mLvBloodsugarList.setOnLoadMoreListener(loadMoreListener);

                mLvBloodsugarList.setAdapter(adapter);


                if (recordsByDay.size() == 0) {
                    mRlytNorecord.setVisibility(View.VISIBLE);
                } else {
                    mRlytNorecord.setVisibility(View.GONE);
                }




            }


            @Override
            public void onFailure(Exception e) {
                // On failure the list is still set up, showing whatever recordsByDay holds at that
                // moment, possibly nothing.
                onSuccess(recordsByDay);
            }
        });


    }


    /**
     * EventBus delivers each posted BusEvent here on the main thread; the record comes from the
     * payload map under key "DATA", and unknown types return without a refresh.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("BS_ADD") || event.getType().equals("BS_EDIT")) {
            BloodSugar mData = (BloodSugar) ((Map) event.getData()).get("DATA");

            // An edit that moves a record to a different day drops the old entry from its former
            // day before adding it under the new day.
            Iterator<Map.Entry<String, LinkedHashMap<String, BloodSugar>>> it = recordsByDay.entrySet().iterator();
            // Removing through it.remove() keeps the iteration valid while emptied days are
            // dropped.
            while (it.hasNext()) {
                Map.Entry<String, LinkedHashMap<String, BloodSugar>> entry = it.next();
                // The record's own day is skipped, so a same-day edit keeps its entry, which the
                // put below replaces.
                if (!entry.getKey().equals(mData.getMeasureDay())) {
                    entry.getValue().remove(mData.getBloodSugarId());
                    if (entry.getValue().isEmpty()) {
                        it.remove();
                    }
                }
            }
            // An existing day gets the record inserted or replaced by id and re-sorted; a new day
            // gets a one-entry map that needs no sorting.
            if (recordsByDay.containsKey(mData.getMeasureDay())) {

                LinkedHashMap<String, BloodSugar> map = recordsByDay.get(mData.getMeasureDay());
                map.put(mData.getBloodSugarId(), mData);

                // 排序早->晚
                sortByMeasureTime(map);

            } else {
                LinkedHashMap<String, BloodSugar> map = new LinkedHashMap<>();
                map.put(mData.getBloodSugarId(), mData);
                recordsByDay.put(mData.getMeasureDay(), map);

            }

        } else if (event.getType().equals("BS_DELETE")) {

            BloodSugar mData = (BloodSugar) ((Map) event.getData()).get("DATA");

            // A delete for a day not on the loaded pages leaves map null and changes nothing.
            LinkedHashMap<String, BloodSugar> map = recordsByDay.get(mData.getMeasureDay());
            if (map == null) {
                return;
            }

            map.remove(mData.getBloodSugarId());

            // 如果该天已经没有数据，则删除该天
            if (map.size() == 0) {
                recordsByDay.remove(mData.getMeasureDay());
            }


        } else {
            return;
        }

        // The adapter re-reads the shared map, and the no-record layout follows the day count.
        adapter.notifyDataSetChanged();
        if (recordsByDay.size() == 0) {
            mRlytNorecord.setVisibility(View.VISIBLE);
        } else {
            mRlytNorecord.setVisibility(View.GONE);
        }


    }


    /**
     * 排序早->晚
     */
    private void sortByMeasureTime(LinkedHashMap<String, BloodSugar> sortedHashMap) {
        // 重新按时间点排序早->晚
        List<BloodSugar> sortList = new ArrayList<>(sortedHashMap.values());
        // Sorts a copy by measureDate ascending; Collections.sort is stable, so equal times keep
        // their previous relative order.
        Collections.sort(sortList, new Comparator<BloodSugar>() {

            @Override
            public int compare(BloodSugar lhs, BloodSugar rhs) {
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });

        // LinkedHashMap iterates in insertion order, so re-inserting in sorted order reorders the
        // day: records measured at 9 then 7 come back as 7 then 9.
        sortedHashMap.clear();
        for (BloodSugar record : sortList) {
            sortedHashMap.put(record.getBloodSugarId(), record);
        }
    }


    /**
     * 加载更多数据
     */
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Offset is the count of held records: a full first page of 20 plus one record added
            // by an event gives offset 21.
            int loaded = 0;
            for (LinkedHashMap<String, BloodSugar> dayRecords : recordsByDay.values()) {
                loaded += dayRecords.size();
            }
            final int loadedCount = loaded;

            TaskRunner.execute(new BackgroundTask<List<BloodSugar>>() {
                @Override
                public List<BloodSugar> doInBackground() throws Exception {
                    List<BloodSugar> bloodSugars = queryPageFrom(loadedCount);

                    try {
                        // Waits 500 ms before handing the page back; an interruption is printed
                        // and the page is still returned.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    return bloodSugars;
                }
            }, new TaskCallback<List<BloodSugar>>() {
                @Override
                public void onSuccess(List<BloodSugar> result) {
                    if (result.size() <= 0) {
                        mLvBloodsugarList.setCanLoadMore(false);
                    } else {
                        // One entry per record, so only days that received records are re-sorted;
                        // a repeated day just sorts again with the same result.
                        List<String> sortArray = new ArrayList<>();
                        for (BloodSugar record : result) {

                            String dateStr = record.getMeasureDay();
                            // 按天处理
                            if (!recordsByDay.containsKey(dateStr)) {
                                LinkedHashMap<String, BloodSugar> map = new LinkedHashMap<>();
                                recordsByDay.put(dateStr, map);
                            }
                            LinkedHashMap<String, BloodSugar> map = recordsByDay.get(dateStr);
                            // 放入map
                            map.put(record.getBloodSugarId(), record);

                            sortArray.add(dateStr);

                        }

                        for (String day : sortArray) {
                            LinkedHashMap<String, BloodSugar> map = recordsByDay.get(day);
                            sortByMeasureTime(map);
                        }

                        page++;

                        adapter.notifyDataSetChanged();
                        mLvBloodsugarList.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Exception e) {

                    mLvBloodsugarList.onLoadMoreComplete();
                }
            });

        }
    };


    /**
     * 分页查询，每页20条。按上传状态、测量时间排列
     */
    public List<BloodSugar> queryPage(int index) {
        // Index is 1-based: queryPage(1) reads offset 0 and queryPage(3) reads offset 40.
        return queryPageFrom((index - 1) * 20);
    }


    /**
     * 从给定偏移量查询一页，每页20条。按上传状态、测量时间排列
     */
    private List<BloodSugar> queryPageFrom(int offset) {

        QueryBuilder<BloodSugar> qb = bloodSugarDao.queryBuilder();
        // Keeps records whose UserId matches the application's DmUser id and whose IsDel is "0".
        qb.where(BloodSugarDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()), BloodSugarDao.Properties.IsDel.eq("0"));
        // Orders by IsSync then MeasureDate, both descending; this picks which 20 records a page
        // holds, while grouping and day order are rebuilt in memory.
        qb.orderDesc(BloodSugarDao.Properties.IsSync, BloodSugarDao.Properties.MeasureDate);
        List<BloodSugar> result = qb.limit(20).offset(offset).list();

        return result;
    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate so the destroyed activity receives no more
        // events.
        super.onDestroy();

        // 注销事件接收器
        EventBus.getDefault().unregister(this);

    }


}
