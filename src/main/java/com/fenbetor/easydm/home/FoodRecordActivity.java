/*
 * Shows the signed-in user's diet records from the local database in an endless expandable list,
 * grouped by eat day with the newest day first, and shows an empty-state panel when there are
 * none. A background task groups the first 10 records into a new map. The success callback copies
 * that map into the shared recordsByDay map, binds the adapter to it and installs the load-more
 * listener, which appends pages offset by the number of records already held. Bus events for
 * added, edited and deleted records patch the map on the main thread, refresh the adapter and
 * toggle the empty panel.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.fenbetor.android.BaseActivity;
import com.fenbetor.android.task.BackgroundTask;
import com.fenbetor.android.task.TaskCallback;
import com.fenbetor.android.task.TaskRunner;
import com.fenbetor.android.widget.listview.EndlessExpandableListView;
import com.fenbetor.android.widget.titlebar.TitleBarView;
import com.fenbetor.easydm.EasyDMApplication;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.dao.FoodRecordDao;
import com.fenbetor.easydm.db.DatabaseHelper;
import com.fenbetor.easydm.event.BusEvent;
import com.fenbetor.easydm.home.adapter.FoodRecordAdapter;
import com.fenbetor.easydm.model.FoodRecord;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

public class FoodRecordActivity extends BaseActivity{

    @InjectView(R.id.title_diet)
    TitleBarView mTitleDiet;
    @InjectView(R.id.lv_diet_list)
    EndlessExpandableListView mLvDietList;
    @InjectView(R.id.rlyt_norecord)
    RelativeLayout mRlyt_norecord;
    @InjectView(R.id.llyt_add_record)
    LinearLayout mLlytAddRecord;

    // diet records to be displayed for the current page
    // key1 = day; key2 = diet record id; (the latest day is displayed on the top)
    // 1. TreeMap: divide records into 2-level group by day
    // 2. LinkedHashMap: records are sorted by eat time in ascendant order when they are added or updated to the HashMap
    private TreeMap<String, LinkedHashMap<String, FoodRecord>> recordsByDay = new TreeMap<String, LinkedHashMap<String, FoodRecord>>(
            new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // Reverse order of the day keys shows the latest day first; it also applies to
                    // the keys copied in by putAll after the first load.
                    return rhs.compareTo(lhs); //show history records in descending order
                }
            }
    );

    // Adapter for displaying the diet records in ExpandableListView
    private FoodRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diet_all);
        // Views are injected before loadRecords, which uses mLvDietList, the title bar and the add
        // row right away.
        ButterKnife.inject(this);

        loadRecords();
        EventBus.getDefault().register(this);
    }

    private void loadRecords() {

        // Universal Image Loader pauses image loading while the list is being dragged but keeps
        // loading during a fling.
        mLvDietList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
        TaskRunner.execute(
                new BackgroundTask() {
                    @Override
                    public Object doInBackground() throws Exception {
                        return loadInBackground();
                    }

                    public TreeMap<String, LinkedHashMap<String, FoodRecord>> loadInBackground() throws Exception {
                        // Builds a separate map on the worker thread with natural key order; that
                        // order does not matter, because onSuccess copies the entries into
                        // recordsByDay, whose comparator orders them.
                        TreeMap<String, LinkedHashMap<String, FoodRecord>> loaded = new TreeMap<String, LinkedHashMap<String, FoodRecord>>();

                        List<FoodRecord> foodRecords = queryFoodRecords(1);
                        for (FoodRecord record : foodRecords) {
                            // Records are keyed by eatDay as stored, with no fallback; a second
                            // record with the same id replaces the first in its day.
                            String day = record.getEatDay();
                            if (!loaded.containsKey(day)) {
                                LinkedHashMap<String, FoodRecord> group = new LinkedHashMap<String, FoodRecord>();
                                loaded.put(day, group);
                            }
                            LinkedHashMap<String, FoodRecord> group = loaded.get(day);
                            group.put(record.getFoodRecordId(), record);
                        }
                        // make sure each day's records are sorted in ascending order
                        for (LinkedHashMap<String, FoodRecord> dayRecordsSorted : loaded.values()) {
                            sortDayRecords(dayRecordsSorted);
                        }
                        return loaded;
                    }
                },
                new TaskCallback<TreeMap<String, LinkedHashMap<String, FoodRecord>>>() {
                    @Override
                    public void onSuccess(final TreeMap<String, LinkedHashMap<String, FoodRecord>> result) {
                        //set adapter for lv
                        recordsByDay.clear();
                        recordsByDay.putAll(result);
                        adapter = new FoodRecordAdapter(FoodRecordActivity.this, recordsByDay);
                        // Returning true consumes the click, so day headers cannot be collapsed or
                        // expanded by tapping.
                        mLvDietList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });
                        // Installed only after the adapter is created, since the load-more
                        // callback refreshes it.
                        mLvDietList.setOnLoadMoreListener(loadMoreListener);
                        mLvDietList.setAdapter(adapter);
                        // Zero days shows the no-record panel; any day present hides it.
                        if(recordsByDay.size() == 0){
                            mRlyt_norecord.setVisibility(View.VISIBLE);
                        }
                        else {
                            mRlyt_norecord.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        // A failed load is treated as an empty result, so the adapter and
                        // listeners are still installed and the no-record panel is shown.
                        onSuccess(new TreeMap<String, LinkedHashMap<String, FoodRecord>>());
                    }
                }
        );
        // Both add entry points share one listener; the field is initialised when the activity is
        // constructed, so it is already set here.
        mTitleDiet.getRightBtnImgView().setOnClickListener(addRecordClickListener);
        mLlytAddRecord.setOnClickListener(addRecordClickListener);

    }

    View.OnClickListener addRecordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens FoodRecordAddActivity with OPERATION set to "add" in its extras.
            Intent intent = new Intent(FoodRecordActivity.this, FoodRecordAddActivity.class);
            Bundle extras = new Bundle();
            extras.putString("OPERATION", "add");
            intent.putExtras(extras);
            startActivity(intent);
        }
    };

    /**
     * Called on the main thread by EventBus. Add and edit both first remove the record id from
     * every day, so an edit that moves a record to another eatDay leaves no stale copy, and then
     * put it under its eatDay. Delete removes it from its day and drops that day if emptied; other
     * event types return with no refresh.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getType().equals("FOODRECORD_ADD") || event.getType().equals("FOODRECORD_EDIT")) {
            FoodRecord newRecord = ((FoodRecord) event.getData());
            for (Iterator<LinkedHashMap<String, FoodRecord>> it = recordsByDay.values().iterator(); it.hasNext(); ) {
                LinkedHashMap<String, FoodRecord> dayRecords = it.next();
                if (dayRecords.remove(newRecord.getFoodRecordId()) != null && dayRecords.isEmpty()) {
                    it.remove();
                }
            }
            // An existing day is re-sorted after the put; a new day holds one record and needs no
            // sort.
            if (recordsByDay.containsKey(newRecord.getEatDay())) {
                LinkedHashMap<String, FoodRecord> todayRecords = recordsByDay.get(newRecord.getEatDay());
                todayRecords.put(newRecord.getFoodRecordId(), newRecord);
                sortDayRecords(todayRecords);
            } else {
                LinkedHashMap<String, FoodRecord> todayRecords = new LinkedHashMap<String, FoodRecord>();
                todayRecords.put(newRecord.getFoodRecordId(), newRecord);
                recordsByDay.put(newRecord.getEatDay(), todayRecords);
            }
        } else if (event.getType().equals("FOODRECORD_DELETE")) {
            FoodRecord removedRecord = ((FoodRecord) event.getData());
            // A day that is not loaded gives null here and is skipped.
            LinkedHashMap<String, FoodRecord> todayRecords = recordsByDay.get(removedRecord.getEatDay());
            if (todayRecords == null) {
                return;
            }
            todayRecords.remove(removedRecord.getFoodRecordId());
            if (todayRecords.size() == 0) {
                recordsByDay.remove(removedRecord.getEatDay());
            }
        } else {
            return;
        }

        // Refreshes the list and re-checks the empty state, which changes when the first record is
        // added or the last one removed.
        adapter.notifyDataSetChanged();
        if(recordsByDay.size() == 0){
            mRlyt_norecord.setVisibility(View.VISIBLE);
        }
        else {
            mRlyt_norecord.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the day in ascending eatTime order: LinkedHashMap keeps insertion order and
     * re-putting a key does not move it, so the map is cleared and refilled from the sorted list.
     */
    private void sortDayRecords(LinkedHashMap<String, FoodRecord> sortedHashMap) {
        List<FoodRecord> sortList = new ArrayList<FoodRecord>(sortedHashMap.values());
        Collections.sort(sortList, new Comparator<FoodRecord>() {
            @Override
            public int compare(FoodRecord lhs, FoodRecord rhs) {
                return compareEatTime(lhs, rhs);
            }

            private int compareEatTime(FoodRecord o1, FoodRecord o2) {
                //sort food record by eat time in ascendant order
                return o1.getEatTime().compareTo(o2.getEatTime());
            }
        });
        sortedHashMap.clear();
        for (FoodRecord record : sortList) {
            sortedHashMap.put(record.getFoodRecordId(), record);
        }
    }

    // load food records from local db, by pageNo
    public List<FoodRecord> queryFoodRecords(int pageNo) {
        // Pages hold 10 rows and start at 1: page 1 is offset 0, page 2 is offset 10.
        int pageSize = 10;
        return queryFoodRecordsFrom((pageNo - 1) * pageSize);
    }

    // load one page of food records from local db, starting at the given offset
    private List<FoodRecord> queryFoodRecordsFrom(int offset) {
        int pageSize = 10;
        // current user's records
        final QueryBuilder<FoodRecord> qb = DatabaseHelper.getInstance().getDaoSession().getFoodRecordDao().queryBuilder();
        // Only the current user's rows with IsDel "0" are read, newest EatDay first and later
        // EatTime first within a day; each day is re-sorted ascending after grouping.
        qb.where(FoodRecordDao.Properties.UserId.eq(EasyDMApplication.getInstance().getDmUser().getId()),
                FoodRecordDao.Properties.IsDel.eq("0")
        );
        qb.orderDesc(FoodRecordDao.Properties.EatDay, FoodRecordDao.Properties.EatTime);
        return qb.limit(pageSize)
                .offset(offset)
                .list();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so bus events stop reaching the activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Counts appended pages from 1; the query offset comes from the map size, not from this value.
     */
    private int currentPage = 1;
    private EndlessExpandableListView.OnLoadMoreListener loadMoreListener = new EndlessExpandableListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The offset is the number of records held in the map, e.g. 10 loaded plus 1 added by
            // an event gives 11; a row fetched again keeps its id and replaces itself instead of
            // appearing twice.
            int loaded = 0;
            for (LinkedHashMap<String, FoodRecord> dayRecords : recordsByDay.values()) {
                loaded += dayRecords.size();
            }
            final int loadedCount = loaded;
            TaskRunner.execute(
                    new BackgroundTask() {
                        @Override
                        public Object doInBackground() throws Exception {
                            return loadNextPage();
                        }

                        public List<FoodRecord> loadNextPage() throws Exception {
                            List<FoodRecord> foodRecords = queryFoodRecordsFrom(loadedCount);
                            try {
                                // Holds the worker thread 500 ms; if interrupted, the trace is
                                // printed and the page is still returned.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return foodRecords;
                        }
                    },
                    new TaskCallback<List<FoodRecord>>() {
                        @Override
                        public void onSuccess(List<FoodRecord> result) {
                            // An empty page ends paging by turning load-more off.
                            if(result.size() <= 0){
                                mLvDietList.setCanLoadMore(false);
                            }
                            else {
                                List<String> changedDays = new ArrayList<String>();
                                for (FoodRecord record : result) {
                                    // Grouped by eatDay as in the first load; each touched day is
                                    // noted so it is re-sorted once the whole page is in.
                                    String day = record.getEatDay();
                                    if (!recordsByDay.containsKey(day)) {
                                        LinkedHashMap<String, FoodRecord> group = new LinkedHashMap<String, FoodRecord>();
                                        recordsByDay.put(day, group);
                                    }
                                    LinkedHashMap<String, FoodRecord> group = recordsByDay.get(day);
                                    group.put(record.getFoodRecordId(), record);
                                    changedDays.add(day);

                                }
                                for (String day : changedDays) {
                                    // sort the day records
                                    sortDayRecords(recordsByDay.get(day));
                                }
                                currentPage++;
                                adapter.notifyDataSetChanged();
                                mLvDietList.onLoadMoreComplete();
                            }
                        }

                        @Override
                        public void onFailure(Exception ex) {
                            // A failed page only ends the loading state; setCanLoadMore is left
                            // unchanged.
                            mLvDietList.onLoadMoreComplete();
                        }
                    }
            );
        }
    };

}
