/*
 * Lists the signed-in user's body-weight records, grouped into one expandable group per measure
 * day. The first 20 records load on a background task. Scrolling loads 20 more each time, starting
 * after the records already held. EventBus events for add, edit and delete update the same grouped
 * map in place and refresh the adapter. recordsByDay is the one shared structure: the load tasks,
 * the event handler and the adapter built over it all read or change it.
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

import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.BodyWeightDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.BodyWeightAdapter;
import com.fenbetor.easydm.model.BodyWeight;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * 身高体重列表Acitivity.
 *
 */
public class HeightWeightActivity extends BaseActivity {


    @InjectView(R.id.title_hw)
    TitleBarView mTitleHw;
    @InjectView(R.id.lv_hw_list)
    EndlessExpandableListView mLvHwList;
    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlyt_norecord;
    @InjectView(R.id.llyt_add_record)
    LinearLayout mLlytAddRecord;

    private Bundle extras;
    private BodyWeightDao bodyWeightDao;

    private BodyWeightAdapter adapter;

    /**
     * Day keys sort in reverse string order, so a day key that compares greater (the later day, if
     * keys are formatted to sort by date) is the first group. Each inner LinkedHashMap keeps its
     * records in insertion order, keyed by record id.
     */
    private TreeMap<String, LinkedHashMap<String, BodyWeight>> recordsByDay = new TreeMap<String, LinkedHashMap<String, BodyWeight>>(new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return rhs.compareTo(lhs);
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before inject, which looks the views up in this layout.
        setContentView(R.layout.activity_heightweight_all);
        ButterKnife.inject(this);
        extras = new Bundle();
        EventBus.getDefault().register(this);
        // The DAO must be set before loadRecords, because the query in loadPageFrom uses it.
        bodyWeightDao = DatabaseHelper.getInstance().getDaoSession().getBodyWeightDao();
        loadRecords();
    }

    private void loadRecords() {
        TaskRunner.execute(new BackgroundTask<TreeMap<String, LinkedHashMap<String, BodyWeight>>>() {
            @Override
            public TreeMap<String, LinkedHashMap<String, BodyWeight>> doInBackground() throws Exception {
                // Clearing first means a repeated load rebuilds the groups instead of adding to
                // the old ones.
                recordsByDay.clear();
                List<BodyWeight> bodyWeight = loadPage(1);
                for (BodyWeight record : bodyWeight) {
                    String bodyWeightDay = record.getMeasureDay();
                    if (!recordsByDay.containsKey(bodyWeightDay)) {
                        LinkedHashMap<String, BodyWeight> map = new LinkedHashMap<String, BodyWeight>();
                        recordsByDay.put(bodyWeightDay, map);
                    }
                    // Records with the same id overwrite each other, so a day holds at most one
                    // entry per id.
                    LinkedHashMap<String, BodyWeight> map = recordsByDay.get(bodyWeightDay);
                    map.put(record.getBodyWeightId(), record);
                }


                for (LinkedHashMap<String, BodyWeight> map : recordsByDay.values()) {
                    sortDayRecords(map);
                }
                return recordsByDay;
            }
        }, new TaskCallback<TreeMap<String, LinkedHashMap<String, BodyWeight>>>() {
            @Override
            public void onSuccess(TreeMap<String, LinkedHashMap<String, BodyWeight>> result) {
                // result is the same map object as recordsByDay, so later changes to the field
                // show in this adapter after notifyDataSetChanged.
                adapter = new BodyWeightAdapter(HeightWeightActivity.this, result);
                mLvHwList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning true consumes the group click, so the default expand or
                        // collapse on tapping a group header does not happen.
                        return true;
                    }
                });
                mLvHwList.setOnLoadMoreListener(loadMoreListener);
                mLvHwList.setAdapter(adapter);

                if (recordsByDay.size() == 0) {
                    mRlyt_norecord.setVisibility(View.VISIBLE);
                } else {
                    mRlyt_norecord.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On a failed query, the list still gets an adapter over whatever recordsByDay
                // holds, and the empty-state view is shown.
                adapter = new BodyWeightAdapter(HeightWeightActivity.this, recordsByDay);
                mLvHwList.setAdapter(adapter);
                mRlyt_norecord.setVisibility(View.VISIBLE);
            }
        });

        // These listeners are attached right away, independent of whether the load succeeds.
        mTitleHw.getRightBtnImgView().setOnClickListener(addClickListener);
        mLlytAddRecord.setOnClickListener(addClickListener);

    }

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(HeightWeightActivity.this, HeightWeightAddActivity.class);
            // The same extras Bundle is reused on each click, and OPERATION is overwritten with
            // "add" every time.
            extras.putString("OPERATION", "add");
            intent.putExtras(extras);
            startActivity(intent);
        }
    };

    private int page = 1;
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is the number of records held now, not a page number. After 20 initial
            // records the next query starts at 20. Records added or deleted through events change
            // this count and so shift the offset.
            int loaded = 0;
            for (LinkedHashMap<String, BodyWeight> dayRecords : recordsByDay.values()) {
                loaded += dayRecords.size();
            }
            final int loadedCount = loaded;
            TaskRunner.execute(new BackgroundTask<List<BodyWeight>>() {
                @Override
                public List<BodyWeight> doInBackground() throws Exception {
                    List<BodyWeight> bodyWeights = loadPageFrom(loadedCount);

                    try {
                        // The sleep runs on the background task and holds each loaded page back by
                        // half a second before it is delivered.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return bodyWeights;
                }
            }, new TaskCallback<List<BodyWeight>>() {
                @Override
                public void onSuccess(List<BodyWeight> result) {
                    // An empty page turns off further load-more calls for this list.
                    if (result.size() <= 0)
                        mLvHwList.setCanLoadMore(false);
                    else {
                        page++;
                        List<String> sortArray = new ArrayList<String>();
                        for (BodyWeight record : result) {
                            String measureDay = record.getMeasureDay();
                            if (!recordsByDay.containsKey(measureDay)) {
                                LinkedHashMap<String, BodyWeight> map = new LinkedHashMap<String, BodyWeight>();
                                recordsByDay.put(measureDay, map);
                            }
                            LinkedHashMap<String, BodyWeight> map = recordsByDay.get(measureDay);
                            map.put(record.getBodyWeightId(), record);
                            // Each day that got new records is noted so that only those groups are
                            // re-sorted below. A day that appears several times is sorted once per
                            // appearance.
                            sortArray.add(measureDay);
                        }

                        for (String day : sortArray) {
                            sortDayRecords((LinkedHashMap<String, BodyWeight>) recordsByDay.get(day));
                        }
                        adapter.notifyDataSetChanged();
                        // This tells the list the load has finished, so it can request the next
                        // page later.
                        mLvHwList.onLoadMoreComplete();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // On failure the list is also told the load has finished, so it can request
                    // again.
                    mLvHwList.onLoadMoreComplete();
                }
            });
        }
    };

    /**
     * 接受事件处理
     */
    public void onEventMainThread(BusEvent event) {
        // An edit may change a record's day. So the record id is first removed from every day, and
        // a day is dropped only if it held that id and is now empty. The record is then reinserted
        // under its current day.
        if (event.getType().equals("HW_ADD") || event.getType().equals("HW_EDIT")) {
            BodyWeight mData = (BodyWeight) event.getData();
            Iterator<LinkedHashMap<String, BodyWeight>> dayIterator = recordsByDay.values().iterator();
            while (dayIterator.hasNext()) {
                LinkedHashMap<String, BodyWeight> dayMap = dayIterator.next();
                if (dayMap.remove(mData.getBodyWeightId()) != null && dayMap.isEmpty()) {
                    dayIterator.remove();
                }
            }
            if (recordsByDay.containsKey(mData.getMeasureDay())) {
                LinkedHashMap<String, BodyWeight> map = recordsByDay.get(mData.getMeasureDay());
                map.put(mData.getBodyWeightId(), mData);
                // The record was appended at the end of the LinkedHashMap, so the day is re-sorted
                // to put it in measureDate order.
                sortDayRecords(map);
            } else {
                LinkedHashMap<String, BodyWeight> map = new LinkedHashMap<String, BodyWeight>();
                map.put(mData.getBodyWeightId(), mData);
                // A new day holds only this one record, so it needs no sort.
                recordsByDay.put(mData.getMeasureDay(), map);
            }
            adapter.notifyDataSetChanged();
        } else if (event.getType().equals("HW_DELETE")) {
            BodyWeight mData = (BodyWeight) event.getData();
            // A delete for a day never loaded gets a null map here and changes nothing.
            LinkedHashMap<String, BodyWeight> map = recordsByDay.get(mData.getMeasureDay());
            if (map == null) {
                return;
            }
            map.remove(mData.getBodyWeightId());
            if (map.size() == 0) {
                recordsByDay.remove(mData.getMeasureDay());
            }
            adapter.notifyDataSetChanged();
        } else {
            // Unrelated event types leave the list and the empty-state view untouched.
            return;
        }
        // The empty-state view is shown only when the last group has gone, and is hidden again
        // once any group exists.
        if (recordsByDay.size() == 0) {
            mRlyt_norecord.setVisibility(View.VISIBLE);
        } else {
            mRlyt_norecord.setVisibility(View.GONE);
        }
    }

    /**
     * A LinkedHashMap iterates in insertion order. So the values are sorted by measureDate
     * ascending, the map is cleared, and the records are reinserted in that order. Records with
     * measureDate t2 then t1 come back as t1, t2.
     */
    private void sortDayRecords(LinkedHashMap<String, BodyWeight> sortedHashMap) {
        List<BodyWeight> sortList = new ArrayList<BodyWeight>(sortedHashMap.values());
        Collections.sort(sortList, new Comparator<BodyWeight>() {
            @Override
            public int compare(BodyWeight lhs, BodyWeight rhs) {
                // This is ascending order, the opposite of the descending measureDate order the
                // query returns, so records within a day end up earliest first.
                return lhs.getMeasureDate().compareTo(rhs.getMeasureDate());
            }
        });
        sortedHashMap.clear();
        for (BodyWeight record : sortList) {
            sortedHashMap.put(record.getBodyWeightId(), record);
        }
    }

    public List<BodyWeight> loadPage(int page) {
        // Pages are 1-based with 20 records each. Page 1 starts at offset 0 and page 3 at offset
        // 40.
        return loadPageFrom((page - 1) * 20);
    }

    private List<BodyWeight> loadPageFrom(int offset) {
        QueryBuilder<BodyWeight> qb = bodyWeightDao.queryBuilder();
        // Only the current user's records with IsDel equal to "0" are selected.
        qb.where(BodyWeightDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId())
                , BodyWeightDao.Properties.IsDel.eq("0"));
        // Ordering by day and then by time, both descending, makes each 20-record window continue
        // from where the previous one ended.
        qb.orderDesc(BodyWeightDao.Properties.MeasureDay, BodyWeightDao.Properties.MeasureDate);
        // 20 records per page
        return qb.limit(20).offset(offset).list();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so events stop being delivered to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
